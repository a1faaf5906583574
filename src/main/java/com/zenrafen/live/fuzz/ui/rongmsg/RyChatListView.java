/*
 * ListView subclass for chat messages, created from XML attributes, with no added behavior.
 */
package com.zenrafen.live.fuzz.ui.rongmsg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 类描述：自定义的聊天信息列表
 */

public class RyChatListView extends ListView {
    public RyChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

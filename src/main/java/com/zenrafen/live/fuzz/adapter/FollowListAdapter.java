/*
 * Binds a list of followed users with name, country text, country flag and avatar. The constructor
 * picks the mode. With a CommonView the rows are normal: the chat button opens a chat with friends
 * or a user dialog otherwise, and a row tap opens the user's dialog. Without a view the rows are a
 * friend picker: the chat button is hidden and a row tap posts a SelectFriend event on EventBus
 * for whichever screen is listening. Avatar loads share a Picasso tag that the scroll callbacks
 * pause and resume.
 */
package com.zenrafen.live.fuzz.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.model.bean.FollowUserBean;
import com.zenrafen.live.fuzz.module.message.activity.ChatSingleActivity;
import com.zenrafen.live.fuzz.ui.CircleImageView;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.Utils;
import com.zenrafen.live.fuzz.view.CommonView;

import org.greenrobot.eventbus.EventBus;

public class FollowListAdapter extends CommonAdapter implements AbsListView.OnScrollListener {
    private CommonView view;
    public static final int TYPE_SELECTED = 1;
    public static final int TYPE_NORMAL = 0;
    final Object picassoTag = new Object();
    int type = TYPE_NORMAL;
    String selfName;

    public FollowListAdapter(Context context, CommonView view, String selfName) {
        super(context, null, R.layout.item_chat_history);
        this.view = view;
        this.selfName = selfName;
    }

    /**
     * This picker constructor leaves view unset. The picker's row tap goes to EventBus and never
     * touches view.
     */
    public FollowListAdapter(Context context, String selfName) {
        super(context, null, R.layout.item_chat_history);
        this.selfName = selfName;
        this.type = TYPE_SELECTED;
    }

    @Override
    public void convert(ViewHolder helper, Object item) {
        final FollowUserBean bean = (FollowUserBean) item;
        helper.setText(R.id.tvName, bean.getNickname());
        helper.setText(R.id.tvCountry, bean.getCountry());

        CircleImageView head = (CircleImageView) helper.getView(R.id.civHead);
        // Each bean supplies its own fallback avatar instead of a shared default.
        int defaultHead = bean.getDefaultHead();
        loadImage(defaultHead, bean.getImage(), head);

        ImageView country = (ImageView) helper.getView(R.id.ivCountry);
        country.setImageDrawable(Utils.loadCountryImageFromAsserts(mCtx, bean.getCountrycode()));
        helper.getView(R.id.tvChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an IfFriends value of exactly "1" opens the chat screen, with the bean
                // passed under the key "ChaT_TyPe1". Any other value, null included, opens the
                // user dialog with mode 1 instead.
                if("1".equals(bean.getIfFriends())) {
                    Intent intent = new Intent(mCtx, ChatSingleActivity.class);
                    intent.putExtra("ChaT_TyPe1", bean);
                    mCtx.startActivity(intent);
                }else{
                    view.showUserDialog(bean.getUsername(), 1);
                }
            }
        });
        // In picker mode the chat button is hidden and the row tap hands the chosen user's
        // username, nickname and image to subscribers.
        if (type == TYPE_SELECTED) {
            helper.getView(R.id.tvChat).setVisibility(View.GONE);
            helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Mlog.e("selected  = " + bean.getUsername());
                    EventBus.getDefault().post(new EventType.SelectFriend(bean.getUsername(), bean.getNickname(), bean.getImage()));
                }
            });
        } else {
            helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.showUserDialog(bean.getUsername(), 0);
                }
            });
        }
    }

    public Object getPicassoTag() {
        return picassoTag;
    }

    /**
     * A non-empty path is fetched at 60×60 with center crop under the shared tag, with the bean's
     * default head as placeholder and error image. An empty path loads that default untagged.
     */
    private void loadImage(int defaultHead, String path, ImageView iv) {
        if (!TextUtils.isEmpty(path)) {
            Picasso.with(mCtx)
                    .load(path)
                    .placeholder(defaultHead)
                    .error(defaultHead)
                    .tag(picassoTag)
                    .resize(60, 60)
                    .centerCrop()
                    .into(iv);
        } else {
            Picasso.with(mCtx)
                    .load(defaultHead)
                    .into(iv);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads resume when the list is idle and pause during any scrolling. This works only if
        // the adapter is registered as the list's scroll listener.
        if (scrollState == SCROLL_STATE_IDLE) {
            Picasso.with(mCtx).resumeTag(picassoTag);
        } else {
            Picasso.with(mCtx).pauseTag(picassoTag);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}

/*
 * Shows a full-width bottom menu for adding content to a chat. Camera, photo and call taps post
 * EventBus events for a subscriber to handle. The video option opens StoryListActivity directly.
 * Every option, including cancel, closes the menu.
 */
package com.zenrafen.live.fuzz.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.model.bean.EventMessageAdd;
import com.zenrafen.live.fuzz.module.message.activity.StoryListActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息界面添加内容的选择菜单
 */
public class MessageAddDialog implements View.OnClickListener {
    private Context context;
    private View view;
    private TextView tvCamera;
    private TextView tvPhoto;
    private TextView tvVideo;
    private TextView tvCancel;
    private TextView tvCall;
    private Dialog dialog;

    public MessageAddDialog(Context context) {
        this.context = context;
        // The constructor is the only writer of view, so the menu is built exactly once.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_messagadd, null, false);
            tvCamera = (TextView) view.findViewById(R.id.tvCamera);
            tvPhoto = (TextView) view.findViewById(R.id.tvPhoto);
            tvVideo = (TextView) view.findViewById(R.id.tvVideo);
            tvCancel = (TextView) view.findViewById(R.id.tvCancel);
            tvCall = (TextView) view.findViewById(R.id.tvCall);
            tvCamera.setOnClickListener(this);
            tvPhoto.setOnClickListener(this);
            tvVideo.setOnClickListener(this);
            tvCancel.setOnClickListener(this);
            tvCall.setOnClickListener(this);
            // Anchored to the bottom and stretched to the window width, with height fitting its
            // content.
            dialog = new Dialog(context, R.style.BottomDialogStyle);
            dialog.setContentView(view);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Each case closes the dialog itself after its action, so the menu never stays open after a
     * choice.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //打开系统摄像头
            case R.id.tvCamera:
                EventBus.getDefault().post(new EventMessageAdd.EventCamera());
                dialog.dismiss();
                break;
            //打开系统图库
            case R.id.tvPhoto:
                EventBus.getDefault().post(new EventMessageAdd.EventPhoto());
                dialog.dismiss();

                break;
            //打开自定义的视频选择界面
            case R.id.tvVideo:
                Intent intent = new Intent(context, StoryListActivity.class);
                // The opened activity can read video_from to tell where it was launched from.
                intent.putExtra("video_from", "chat_tovideo");
                context.startActivity(intent);
                dialog.dismiss();
                break;
            case R.id.tvCancel:
                dialog.dismiss();
                break;
            case R.id.tvCall:
                EventBus.getDefault().post(new EventMessageAdd.EventCall());
                dialog.dismiss();
                break;
        }
    }

    /**
     * Skips show() while already visible, so repeated calls do nothing.
     */
    public void show() {
        if (!dialog.isShowing() && dialog != null) {
            dialog.show();

        }

    }

    /**
     * Only acts while the menu is visible.
     */
    public void dismiss() {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
    }
}

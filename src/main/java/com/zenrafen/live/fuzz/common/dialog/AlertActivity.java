/*
 * Shows a pushed payload in a top-anchored, full-width window with a notification sound. It then
 * either lets the user accept or decline it or, for a system notice, closes itself after a delay.
 * startAlert puts the payload and a display type into the intent, and onCreate reads both, with
 * the type defaulting to TYPE3. Types 1, 2 and 4 show the sender icon and create the room service
 * that cancel uses. TYPE3 hides the container, shows an optional system icon and starts a thread
 * that finishes the activity after the payload's show time. accept posts a room-closing event and
 * then opens one of three room screens, chosen by the payload's own type.
 */
package com.zenrafen.live.fuzz.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.api.RoomApiService;
import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.model.bean.GetRoomBean;
import com.zenrafen.live.fuzz.model.bean.PayLoad;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;
import com.zenrafen.live.fuzz.module.everyone.activity.RoomActivity;
import com.zenrafen.live.fuzz.module.live.activity.LiveRoomActivity;
import com.zenrafen.live.fuzz.ui.CircleImageView;
import com.zenrafen.live.fuzz.utils.ParamUtil;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlertActivity extends Activity {

    @BindView(R.id.container)
    View container;
    @BindView(R.id.civHead)
    CircleImageView civHead;
    @BindView(R.id.tvMsg)
    TextView tvMsg;
    @BindView(R.id.btnAccept)
    Button btnAccept;

    /**
     * Read from the intent in onCreate and must be present, since its message is read right away.
     */
    PayLoad bean;
    /**
     * Created only for display types 1, 2 and 4.
     */
    RoomApiService service;

    /**
     * Display types given to startAlert. They are separate from the payload's getType, which
     * cancel and accept switch on.
     */
    public static final int TYPE1 = 1;
    public static final int TYPE2 = 2;
    public static final int TYPE3 = 3;
    public static final int TYPE4 = 4;


    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置窗口外点击事件不销毁
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_alert);
        ButterKnife.bind(this);
        Window window = this.getWindow();
        // 设置窗口重力
        window.setGravity(Gravity.TOP);
        // 设置窗口高度自适应
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置窗口宽度充满父容器
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 窗口属性设置生效
        window.setAttributes(lp);
        // These keys must match the ones written in startAlert.
        type = getIntent().getIntExtra("AleRT_TyPE", TYPE3);
        bean = (PayLoad) getIntent().getSerializableExtra("AleRT_puSH");
        //播放声音
        playSound();
        tvMsg.setText(bean.getMsg());
        if (type == TYPE1 || type == TYPE2 || type == TYPE4) {
            service = ServiceGenerator.createService(RoomApiService.class);
            // The default image serves as placeholder, as error image, and as the only image when
            // the payload has no icon.
            int resId = ParamUtil.getDefaultImg();
            if (!TextUtils.isEmpty(bean.getIcon()))
                Picasso.with(this).load(bean.getIcon()).placeholder(resId).error(resId).into(civHead);
            else
                Picasso.with(this).load(resId).into(civHead);
            if (type == TYPE4) {
            }
        } else if (type == TYPE3) {
            container.setVisibility(View.GONE);
            String cover = bean.getSystem_icon();
            // Used directly as the Thread.sleep time in milliseconds, so a value of 3000 closes
            // the alert after about three seconds.
            int showTime = bean.getSystem_show();
            if (!TextUtils.isEmpty(cover)) {
                Picasso.with(AlertActivity.this).load(cover).into(civHead);
            }
            else civHead.setVisibility(View.GONE);
            // The wait runs on its own thread so the sleep does not block the UI thread.
            new Thread(new CloseRunnable(showTime)).start();
        }
    }


    /**
     * 拒绝
     */
    @OnClick(R.id.btnCancel)
    public void cancel() {
        // Only a payload of type -1 reports the refusal, calling updateRoom with the status
        // argument "5". Success and failure are both ignored, and the activity finishes without
        // waiting for the reply.
        if(bean.getType() == -1){
            service.updateRoom(bean.getRoom(), App.getUserInfo().getUsername(), "5", App.HS2).enqueue(new Callback<ResultStatus>() {
                @Override public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {}
                @Override public void onFailure(Call<ResultStatus> call, Throwable t) {}
            });
        }
        finish();
    }

    /**
     * 接受
     */
    @OnClick(R.id.btnAccept)
    public void accept() {
        //先关闭所有的房间
        EventBus.getDefault().post(new EventType.CloseRoom());
        // For any payload type other than -1, 1 or 4, only the CloseRoom event is posted and the
        // alert stays open.
        switch (bean.getType()) {
            case -1:
                to1On1();
                break;
            case 1:
                toLive();
                break;
            case 4:
                toLiveWatch();
                break;
        }
    }

    /**
     * 打开一对一房间
     */
    private void to1On1() {
        Intent intent = new Intent(this, RoomActivity.class);
        // The payload is converted and then passed through toFriend before it is put into the
        // intent.
        GetRoomBean roomBean = bean.toRoomBean();
        roomBean.toFriend();
        intent.putExtra("MAtCh_gEt_roOm_BEan", roomBean);
        intent.putExtra("maTch_sEX", 0);
        // SINGLE_TOP reuses the room activity if it is already at the top of the task instead of
        // stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 返回开始视频房间
     */
    private void toLive() {
        Intent intent = new Intent(this, LiveRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("LiVE_rOom_nO", bean.getRoom());
        bundle.putInt("LiVE_TypE", 1003);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 返回观看视频房间
     */
    private void toLiveWatch() {
        Intent intent = new Intent(this, LiveRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("LiVE_rOom_nO", bean.getRoom());
        bundle.putString("LiVE_UsERNaME", bean.getUsername());
        bundle.putInt("LiVE_TypE", 1005);
        bundle.putInt("LiVE_WatCh_TyPE", 2);
        // Both user id extras are sent as 0.
        bundle.putLong("LiVE_uiD1", 0);
        bundle.putLong("LiVE_UiD2", 0);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 播放声音
     */
    public void playSound() {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The player is released when playback completes, and a failed prepare is only logged,
        // so the alert still shows without sound.
        MediaPlayer rt = new MediaPlayer();
        rt.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        try {
            rt.setDataSource(this, soundUri);
            rt.prepare();
            rt.start();
        } catch (IOException e) {
            e.printStackTrace();
            rt.release();
        }
    }

    public static void startAlert(Context context, PayLoad bean, int type) {
        Intent alert = new Intent(context, AlertActivity.class);
        // NEW_TASK is required when context is not an Activity, for example a service or the
        // application context.
        alert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        alert.putExtra("AleRT_puSH", bean);
        alert.putExtra("AleRT_TyPE", type);
        context.startActivity(alert);
    }

    /**
     * Holds the enclosing activity. It checks isFinishing so an alert the user already closed is
     * not finished again.
     */
    class CloseRunnable implements Runnable {

        int time;

        CloseRunnable(int time) {
            this.time = time;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!isFinishing())
                finish();
        }
    }
}

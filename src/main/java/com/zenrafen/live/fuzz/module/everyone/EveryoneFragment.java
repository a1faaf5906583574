/*
 * Lets the user pick which partners to match with, then opens the matching screen. The chosen
 * filter lives in the sex field. The role dialog's listener sets it through checkSex, which also
 * relabels tvSex. toMatch reads it to decide whether tokens are needed before toMatchOne passes it
 * to CallEveryoneActivity. The fragment also shows a one-time tip that fades out on its OK button.
 * When a Preview event with index 0 arrives, it renders the local camera into the preview frame.
 */
package com.zenrafen.live.fuzz.module.everyone;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.BaseFragment;
import com.zenrafen.live.fuzz.common.dialog.ChooseRoleDialog;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.module.MainActivity;
import com.zenrafen.live.fuzz.module.everyone.activity.CallEveryoneActivity;
import com.zenrafen.live.fuzz.module.everyone.activity.ChatHistoryActivity;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EveryoneFragment extends BaseFragment {

    @BindView(R.id.firstTip)
    FrameLayout firstTip;

    @BindView(R.id.surface1)
    FrameLayout preview;
    @BindView(R.id.tvSex)
    TextView tvSex;
    /**
     * Match filter: 0 everyone, 1 top, 2 bottom, 3 versatile, as labelled in checkSex; it starts
     * at 0 and is sent to the matching screen unchanged.
     */
    int sex = 0;

    ChooseRoleDialog dialog;

    MainActivity activity;

    public static EveryoneFragment newInstance() {
        EveryoneFragment fragment = new EveryoneFragment();
        return fragment;
    }


    @Override
    protected int getLayoutID() {
        return R.layout.fragment_everyone;
    }

    @Override
    protected void init() {
        // The cast requires a MainActivity host; toMatch later calls its toByTokens.
        activity = (MainActivity) getActivity();
        dialog = new ChooseRoleDialog(activity, selectSexListener, R.string.dialog_sex_tip);

        checkSex(sex);
        // The tip is made visible only when getSignup_confirm returns 1; otherwise its visibility
        // stays as the layout sets it.
        if (1 == getUserInfo().getSignup_confirm())
            firstTip.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.chatEveryone)
    public void toMatch() {
        int token = getUserInfo().getTokens();
        // Filter 0 never needs tokens, and any other filter needs a positive balance: filter 2
        // with 0 tokens shows the dialog instead of matching.
        if (sex == 0) {
            toMatchOne();
        } else {
            if (token > 0)
                toMatchOne();
            else {
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.dialog_no_token)
                        .setPositiveButton(R.string.gettokens, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.toByTokens();
                                dialog.dismiss();
                            }
                        }).show();
            }
        }
    }

    /**
     * Set on the first OK tap so later taps don't restart the fade on a tip that is already fading
     * or gone.
     */
    boolean isOkClick = false;

    @OnClick(R.id.tvOK)
    public void firstTip() {
        if (!isOkClick) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.alpha_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hiding only after the fade ends keeps the tip from vanishing before the
                    // animation is seen; GONE also frees its layout space.
                    firstTip.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            firstTip.startAnimation(animation);
            isOkClick = true;
        }
    }

    private void toMatchOne() {
        Intent callIntent = new Intent(activity, CallEveryoneActivity.class);
        // CallEveryoneActivity reads the filter back with this same key, defaulting to 0.
        callIntent.putExtra("maTch_sEX", sex);
        startActivity(callIntent);
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @OnClick(R.id.chatHistory)
    public void toHistory() {
        startActivity(new Intent(activity, ChatHistoryActivity.class));
    }

    @OnClick(R.id.llDialogSex)
    public void selectSexDialog() {
        dialog.show();
    }

    View.OnClickListener selectSexListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvTop:
                    checkSex(1);
                    break;
                case R.id.tvBottom:
                    checkSex(2);
                    break;
                case R.id.tvVersatile:
                    checkSex(3);
                    break;
                case R.id.tvEveryone:
                    checkSex(0);
                    break;
            }
            // The dialog closes on any click, even for ids not in the switch, which leave the
            // filter unchanged.
            dialog.dismiss();
        }
    };

    /**
     * Stores the filter before relabelling; a value outside 0 to 3 is stored but leaves the label
     * as it was.
     */
    private void checkSex(int sex) {
        this.sex = sex;
        switch (sex) {
            case 0:
                tvSex.setText(R.string.dialog_everyone);
                break;
            case 1:
                tvSex.setText(R.string.dialog_sex_top);
                break;
            case 2:
                tvSex.setText(R.string.dialog_sex_bottom);
                break;
            case 3:
                tvSex.setText(R.string.dialog_sex_versatile);
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startPreview(EventType.Preview preview) {

        if (preview.index == 0) {
            rtcEngine().setChannelProfile(0);

            SurfaceView surface;
            // Repeated Preview events reuse the first SurfaceView instead of stacking new ones in
            // the frame.
            if (this.preview.getChildCount() == 0) {
                surface = RtcEngine.CreateRendererView(getApp());
                surface.setZOrderOnTop(true);
                surface.setZOrderMediaOverlay(true);
                this.preview.addView(surface);
            } else surface = (SurfaceView) this.preview.getChildAt(0);
            rtcEngine().setVideoProfile(52, false);
            // The canvas is attached as the local video view before startPreview; hidden mode
            // fills the surface, cropping when aspect ratios differ.
            rtcEngine().setupLocalVideo(new VideoCanvas(surface,
                    VideoCanvas.RENDER_MODE_HIDDEN, 0));
            rtcEngine().startPreview();
        }

    }
}

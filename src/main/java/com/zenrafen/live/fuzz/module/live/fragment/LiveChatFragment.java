/*
 * Runs the chat panel of a live room: it joins the room on SocketIM and on the LiveKit chat layer,
 * receives chat traffic through a Handler it registers with LiveKit, and sends text, likes, gifts,
 * follow, share and silence messages back out. Incoming messages are routed by type in
 * MessageArrived to on-screen effects, EventBus posts or the list adapter. A timed screen
 * recording with a progress ring ends in a share dialog whose callbacks report the share to the
 * presenter and broadcast a share message. EventBus subscriptions, the host list in livers and the
 * roomClosed flag tie it to the hosting LiveRoomActivity and stop reconnect work once the room is
 * left.
 */
package com.zenrafen.live.fuzz.module.live.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.greendao.gen.GreenDaoManager;
import com.greendao.gen.SilenceGreenDao;
import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.adapter.LiveChatAdapter;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.common.BaseFragment;
import com.zenrafen.live.fuzz.common.LiveKit;
import com.zenrafen.live.fuzz.common.dialog.AfterShareDialog;
import com.zenrafen.live.fuzz.common.dialog.AlertDialogUtil;
import com.zenrafen.live.fuzz.common.dialog.GiftDialog;
import com.zenrafen.live.fuzz.common.dialog.ScreenShareDialog;
import com.zenrafen.live.fuzz.common.dialog.TextDialog;
import com.zenrafen.live.fuzz.common.dialog.UserDialog;
import com.zenrafen.live.fuzz.common.socketio.SocketIM;
import com.zenrafen.live.fuzz.model.bean.EventLiveFollowBean;
import com.zenrafen.live.fuzz.model.bean.EventLiveHosts;
import com.zenrafen.live.fuzz.model.bean.EventSilenceBean;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.model.bean.RequestRec;
import com.zenrafen.live.fuzz.model.bean.RongJsonBean;
import com.zenrafen.live.fuzz.model.bean.SendGiftBean;
import com.zenrafen.live.fuzz.model.bean.ShareScreenBean;
import com.zenrafen.live.fuzz.model.bean.SimpleUserBean;
import com.zenrafen.live.fuzz.model.greendaobean.SilenceGreen;
import com.zenrafen.live.fuzz.module.everyone.view.ChatRoomView;
import com.zenrafen.live.fuzz.module.live.activity.LiveRoomActivity;
import com.zenrafen.live.fuzz.presenter.ChatRoomPresenter;
import com.zenrafen.live.fuzz.ui.CircleProgress;
import com.zenrafen.live.fuzz.ui.rongmsg.RyChatListView;
import com.zenrafen.live.fuzz.ui.sticky.MagicTextView;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.RongJsonUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 说明：直播视频 聊天界面
 */
public class LiveChatFragment extends BaseFragment implements Handler.Callback,
        ChatRoomView {

    /**
     * Chat message list; saySomething hides it while the text dialog is open and the dialog's
     * dismiss listener shows it again after 300 ms.
     */
    @BindView(R.id.lvChat)
    RyChatListView rcListView;
    @BindView(R.id.chatToolsContainer)
    LinearLayout chatToolsContainer;

    /**
     * Recording button area; initView hides it unless liveType is 1005.
     */
    @BindView(R.id.frameRec)
    FrameLayout frameRec;
    /**
     * Ring that shows recording progress from 0 to 100; visible only between startREC and stopREC.
     */
    @BindView(R.id.circleProgress)
    CircleProgress circleProgress;

    /**
     * Container for the gift bars; each bar is tagged with the sender's username so later gifts
     * from the same user update the same bar.
     */
    @BindView(R.id.giftContent)
    LinearLayout giftContent;

    @BindView(R.id.ivEmoji)
    ImageView ivEmoji;
    @BindView(R.id.ivShare)
    ImageView ivshare;

    public static final String ROOM_NO = "roomNo";
    public static final String OTHER_USERNAME = "OtherUsername";
    public static final String OTHER_NICKNAME = "OtherNickname";
    /**
     * Request code matched in onActivityResult; a result with data reports the share to the
     * presenter as platform "2".
     */
    public static final int TWITTER_RQUEST = 1;
    public static final int INSTAGRAM_REQUEST = 2;
    /**
     * Read from the fragment arguments in getLayoutID; 1004 and 1005 choose layout, visible tools,
     * sender role and share token.
     */
    int liveType;
    String roomNo;//roomNo直播间ID
    String videoPath;
    /**
     * Video file name without its extension, taken in stopREC and sent with every sendScreenshot
     * call.
     */
    String videohash;
    private LiveChatAdapter adapter;
    /**
     * Static, so the recording state is shared by every instance of this fragment in the process;
     * share() reads it to decide between starting and stopping.
     */
    static boolean isRecoder = false;
    ScreenShareDialog shareDialog;
    AfterShareDialog afterShareDialog;
    TextDialog textDialog;
    LiveRoomActivity activity;
    /**
     * Code points turned into Strings in initView with Character.toChars; 0x1F48E is above 0xFFFF,
     * so diamondEmoji becomes a two-char surrogate pair, while heartEmoji is a single char.
     */
    int diamondCode = 0x1F48E;
    int heartCode = 0x2764;
    String diamondEmoji;
    String heartEmoji;
    /**
     * Registered with LiveKit in init and removed in EventClosePart; LiveKit posts chat events to
     * it and this fragment handles them in handleMessage.
     */
    Handler handler = new Handler(this);
    private Subscription rejoinSubscription;
    /**
     * Volatile because it is read from Rx and chat-client callbacks; once true, a failed join no
     * longer schedules a rejoin.
     */
    private volatile boolean roomClosed;
    UserDialog userDialog;
    /**
     * Pool of detached gift bar views: a bar is added here when it leaves the window and
     * addGiftView takes from here before inflating a new one.
     */
    List<View> giftViewCollection = new ArrayList<>();
    ChatRoomPresenter presenter;
    GiftDialog giftDialog;
    /**
     * Hosts of the room other than the current user, rebuilt by getHostInfo; holds zero, one or
     * two entries and decides gift and share targets.
     */
    List<SimpleUserBean> livers = new ArrayList<>();
    SimpleUserBean user2;
    SimpleUserBean user1;
    /**
     * Host that gifts go to; showGifts presets it to the first host and the gift dialog listener
     * can switch it.
     */
    SimpleUserBean giftUser;//送礼时选择的主播
    SendGiftBean sendgiftbean;
    TranslateAnimation inAnim;
    TranslateAnimation outAnim;
    /**
     * One shared instance, so a new count pop on any bar ends the pop still running on another.
     */
    NumAnim giftNumAnim;// 显示礼物个数的动画
    LiveChatFragment liveChatFragment;
    ShareDialog facebookShareDialog;
    CallbackManager faceCallBack;
    TextMessage msg;
    /**
     * 1 when the local silence table has a row for this user in this room, 0 otherwise; only 0
     * lets typed text be sent.
     */
    int isSilenced;
    String selfName;
    int defaultImage;
    SilenceGreenDao silenceGreenDao;
    int singleWatchType;//单人直播点单人房间
    /**
     * Counts heart taps since this fragment was created; only the first tap sends the full like
     * message.
     */
    private int flag;
    /**
     * Countdown in 100 ms ticks for gift bar removal; one field shared by every running bar timer.
     */
    int second;


    //录屏进度递增
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Advanced before the message so handleMessage sees the new value and can stop at 100.
            progress++;
            progresshandler.sendEmptyMessage(1);
            // Rescheduled on progresshandler so stopREC can cancel it with removeCallbacks on the
            // same handler.
            progresshandler.postDelayed(this,100);
        }
    };

    int progress;
    /**
     * Message 1 is each recording tick; message 2 is a stop request from share().
     */
    Handler progresshandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // At 100 ticks (about 10 s) the recording stops by itself; progress is reset
                    // here and again in stopREC.
                    if (progress >= 100) {
                        progress = 0;
                        stopREC();
                    }
                    circleProgress.setProgress(progress);
                    break;
                case 2:
                    // A stop request is honoured only after 30 ticks, about 3 seconds of
                    // recording; earlier taps are ignored and recording continues.
                    if (progress >= 30) {
                        stopREC();
                    } else {
                        return;
                    }
                default:
                    break;
            }
        }
    };


    @Override
    protected int getLayoutID() {
        // Layout selection also fills singleWatchType, liveType and roomNo from the arguments, so
        // those fields are set before init runs.
        Bundle params = getArguments();
        singleWatchType = params.getInt("LiVE_WatCh_TyPE");
        liveType = params.getInt("LiVE_TypE");
        roomNo = params.getString("LiVE_rOom_nO");
        // Either a singleWatchType of 2 or a liveType of 1004 picks the single layout; every other
        // case uses the regular chat layout.
        if (singleWatchType == 2) {
            return R.layout.fragment_live_chat_single;
        } else if (liveType == 1004) {
            return R.layout.fragment_live_chat_single;
        } else {
            return R.layout.fragment_live_chat;
        }
    }

    @Override
    protected void init() {
        // Joins the socket room before the chat room; EventClosePart leaves both.
        SocketIM.getInstance().joinRoom(roomNo);
        activity = (LiveRoomActivity) getActivity();
        Mlog.e("融云初始化=" + App.isRongYunInit);
        // LiveKit is set up here only when the app has not done it yet, using the app's chat id
        // and the user's switch value.
        if (!App.isRongYunInit) {
            LiveKit.init(activity, activity.getResources().getString(R.string.app_rong_id),
                    App.getUserInfo().getRongcloud_switch());
        }
        // Must be set before initView, because initView calls isSilenced, which reads this DAO.
        silenceGreenDao = GreenDaoManager.getInstance().getmDaoSession().getSilenceGreenDao();
        liveChatFragment = this;
        selfName = getUserInfo().getUsername();
        // Registering before joinChatRoom means chat events for this room reach handleMessage from
        // the start.
        LiveKit.addEventHandler(handler);
        presenter = new ChatRoomPresenter(this, roomNo, selfName);
        // The editor action sends the typed text and always returns true after dismissing the
        // dialog; empty text just closes it.
        textDialog = new TextDialog(activity, new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String content = textDialog.getContent();
                if (!TextUtils.isEmpty(content)) {
                    // A silenced user's text is never sent: only a local notice built from the
                    // silenceaud string is added to this user's own list.
                    if (isSilenced == 1) {  //被禁言了
                        Mlog.e("你被禁言了 " + isSilenced);
                        RongJsonBean silenceaudmsg = RongJsonUtil.getRongJsonBean(RongJsonUtil.SendLiveMsgOrWel(getUserInfo().getNickname(), selfName, roomNo,
                                getResources().getString(R.string.silenceaud), RongJsonUtil.messagetype, RongJsonUtil.silencetype));
                        adapter.addMessage(silenceaudmsg);
                    } else if (isSilenced == 0) {//正常发言
                        Mlog.e("正常发言" + isSilenced);
                        // liveType 1005 sends the message with the audience role, any other type
                        // with the host role; the role rides in the JSON body of the TextMessage.
                        if (liveType == 1005) {
                            TextMessage message = TextMessage.obtain(RongJsonUtil.SendLiveMsgOrWel(getUserInfo().getNickname(),
                                    selfName, roomNo, content, RongJsonUtil.messagetype, RongJsonUtil.audiencetype));
                            LiveKit.sendMessage(message);
                        } else {
                            TextMessage message = TextMessage.obtain(RongJsonUtil.SendLiveMsgOrWel(getUserInfo().getNickname(),
                                    selfName, roomNo, content, RongJsonUtil.messagetype, RongJsonUtil.hosttype));
                            LiveKit.sendMessage(message);
                        }
                    }
                }
                textDialog.dismiss();
                return true;
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The list was hidden when the dialog opened; the 300 ms delay shows it again only
                // after the dialog has gone.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rcListView.setVisibility(View.VISIBLE);
                    }
                }, 300);
            }
        });
        shareDialog = new ScreenShareDialog(activity);
        afterShareDialog = new AfterShareDialog(activity);

        // For liveType 1004 the whole tool bar (text, heart, gift, share) is hidden.
        if (liveType == 1004) {
            chatToolsContainer.setVisibility(View.GONE);

        }
        // initView runs before joinChatRoom so the adapter that handleMessage writes into exists
        // before this client's entry message goes out.
        initView();
        joinChatRoom(roomNo);
    }

    public LiveChatFragment() {
    }

    /**
     * Arguments must carry the keys read in getLayoutID, since that method reads them without null
     * checks.
     */
    public static LiveChatFragment newInstance(Bundle params) {
        LiveChatFragment fragment = new LiveChatFragment();
        fragment.setArguments(params);
        return fragment;
    }

    private void initView() {
        // Loads the silence state from the local table once; MessageArrived refreshes it when a
        // silence message names this user.
        isSilenced = isSilenced(selfName, roomNo);
        initFacebook();
        diamondEmoji = new String(Character.toChars(diamondCode));
        heartEmoji = new String(Character.toChars(heartCode));
        userDialog = new UserDialog(activity, selfName, roomNo);
        // showType is passed to the adapter: 0 for liveType 1005, 2 otherwise, where the recording
        // area is also hidden.
        int showType;

        //填充列表数据
        if (liveType == 1005) {
            showType = 0;
        } else {
            showType = 2;
            frameRec.setVisibility(View.GONE);
        }

        // The adapter gets the activity's common view and the user name along with showType.
        adapter = new LiveChatAdapter(this.activity, activity.getCommonView(), selfName, showType);
        rcListView.setAdapter(adapter);
        // Installs the scroll listener that switches the list between forced and normal
        // auto-scroll.
        setScrollMode();
        // The two loaded animations are shared by every gift bar: inAnim for entry and outAnim for
        // removal.
        inAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this.activity, R.anim.gift_in);
        outAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this.activity, R.anim.gift_out);
        giftNumAnim = new NumAnim();
        defaultImage = getUserInfo().getDefaultHead();
    }

    private void setScrollMode() {
        // Any scroll state sets normal transcript mode, which stops forced jumps to the newest
        // line while the user scrolls back.
        rcListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://手指在触摸并滚动
                        rcListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING://手指用力滑动，然后松开，视图依靠惯性继续滚动的状态
                        rcListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://滚动已经停止
                        rcListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                        break;
                    default:
                        break;
                }
            }

            // When the last item is visible, first plus visible count equals total count (for
            // example 5 + 8 = 13 of 13), and forced scrolling to each new line is restored.
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //预判断拉到底部没
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    rcListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);//自动最新一行
                }
            }
        });
    }

    public void joinChatRoom(final String roomNo) {
        Mlog.e("roomNo---" + roomNo);
        // Joins with -1 as the message count argument; success sends the entry message, failure
        // retries after a reconnect.
        LiveKit.joinChatRoom(roomNo, -1,
                new RongIMClient.OperationCallback() {//连接成功就发Coming
                    @Override
                    public void onSuccess() {
                        Mlog.e("进入聊天房间成功");
                        // The entry message is sent with the welcome type, which other clients
                        // turn into an addWatchers event in MessageArrived.
                        TextMessage comemsg = TextMessage.obtain(RongJsonUtil.SendLiveMsgOrWel(getUserInfo().getNickname(),
                                selfName, roomNo, getResources().getString(R.string.iscoming), RongJsonUtil.welcometype, RongJsonUtil.audiencetype));
                        LiveKit.sendMessage(comemsg);
                    }

                    @Override
                    public void onError(final RongIMClient.ErrorCode errorCode) {
                        Mlog.e("进入聊天房间失败--" + errorCode);
                        // No retry is scheduled once the room is closed or the fragment destroyed.
                        if (roomClosed)
                            return;
                        // The token reconnect starts at subscription; delay only holds back the
                        // emitted error code, so the rejoin in onNext runs about 3 seconds later.
                        rejoinSubscription = Observable.create(new Observable.OnSubscribe<RongIMClient.ErrorCode>() {
                            @Override
                            public void call(Subscriber<? super RongIMClient.ErrorCode> subscriber) {
                                Mlog.e("需要重连");
                                LiveKit.getTokenToConnect(activity);
                                subscriber.onNext(errorCode);
                                subscriber.onCompleted();
                            }
                        }).delay(3, TimeUnit.SECONDS)
                                .subscribe(new Subscriber<RongIMClient.ErrorCode>() {
                                    @Override
                                    public void onCompleted() {
                                        unsubscribe();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        unsubscribe();
                                    }

                                    @Override
                                    public void onNext(RongIMClient.ErrorCode o) {
                                        // Checked again because the room may have closed during
                                        // the 3 second delay; a rejoin that fails again schedules
                                        // another round.
                                        if (!roomClosed)
                                            joinChatRoom(roomNo);
                                    }
                                });
                    }
                });
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @OnClick(R.id.ivShare)
    public void share() {

        // Recording needs API 21 or higher; older devices get an alert instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isRecoder) {
                // Stopping goes through message 2, so a stop before 30 ticks is ignored.
                progresshandler.sendEmptyMessage(2);
            } else {
                //启动录屏
                activity.taskScreenRecorder();
            }
        }else{
            showAlert(getString(R.string.updateAndroid));
        }
    }

    @OnClick(R.id.ivEmoji)
    public void saySomething() {
        // The chat list is hidden while typing and shown again by the dialog's dismiss listener.
        textDialog.show();
        rcListView.setVisibility(View.GONE);
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startREC(RequestRec requestRec) {
        isRecoder = true;
        circleProgress.setVisibility(View.VISIBLE);
        activity.CakeTvShow();
        // A zero delay runs the first tick at once, so progress reaches 1 right away.
        progresshandler.postDelayed(runnable,0);
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void stopREC() {
        isRecoder = false;
        progress = 0;
        circleProgress.setVisibility(View.GONE);
        activity.CakeTvHide();
        progresshandler.removeCallbacks(runnable);
        activity.stopRecorder();

        videoPath = activity.getVideoPath();
        File videofile = new File(videoPath);
        // The hash is the file name up to its last dot: "a.b.mp4" gives "a.b".
        videohash = videofile.getName().substring(0, videofile.getName().lastIndexOf("."));
        Mlog.e("videohash----------" + videohash);
        showScreenShareDialog(videofile);

    }
    public void showScreenShareDialog(File file) {
        if (shareDialog != null) {
            ivshare.setEnabled(true);
            String shareToken;
            // liveType 1005 uses the first share info text, every other type the second.
            if (liveType == 1005) {
                shareToken = getUserInfo().getScreenshot_shareInfo();
            } else {
                shareToken = getUserInfo().getScreenshot_shareInfo_2();
            }
            // The share target is the first host, or the user's own name when no other host is
            // known.
            shareDialog.show(shareToken, file, IsHost(), getUserInfo(),
                    livers.isEmpty() ? selfName : livers.get(0).username, roomNo);
        }
    }

    @OnClick(R.id.sendHeart)
    public void sendHeart() {
        try {
            activity.showHeartAnimation();
            // flag keeps counting, so every tap after the first sends the repeat type with no user
            // name.
            flag++;
            TextMessage msg;
            if (flag == 1) {
                msg = TextMessage.obtain(RongJsonUtil.SendLike(getUserInfo().getNickname(),
                        selfName, roomNo, String.format(getResources().getString(R.string.sentheart), heartEmoji), RongJsonUtil.liketype));
            } else {
                msg = TextMessage.obtain(RongJsonUtil.SendLikeRepeat(getUserInfo().getNickname(),
                        roomNo, String.format(getResources().getString(R.string.sentheart), heartEmoji), RongJsonUtil.likerepeattype));
            }
            // Each tap is sent to chat first and then to the presenter with the same message and
            // the current big-screen user.
            LiveKit.sendMessage(msg);
            //调用接口
            presenter.sendHeart(activity.getBigSurfaceUser(), msg);
        } catch (Exception e) {
            // Any exception, such as a missing resource or a failed send, is shown as an alert and
            // reported to the app.
            AlertDialogUtil.showAlert(activity, e.getMessage());
            getApp().postException(e.getMessage());
        }
    }

    //显示礼物的Dialog
    @OnClick(R.id.light)
    public void showGifts() {
        // Nothing opens while no other host is known, since a gift needs a target.
        if (livers.size() != 0) {
            if (giftDialog == null) {
                // The dialog is created once with the fixed amount choices and then reused; later
                // calls only refresh its host list.
                giftDialog = new GiftDialog(activity, new String[]{"1", "5", "10", "50", "100", "500"},
                        livers, giftDialogClickListener, 1);
            }
            giftDialog.setUsers(livers);
            if (livers.size() != 0) {
                // Each opening resets the target to the first host even if another was chosen last
                // time.
                giftUser = livers.get(0);
            }
            giftDialog.show(getUserInfo().getTokens());
        }

    }

    //初始化facebook
    private void initFacebook() {
        // The callback manager must also receive onActivityResult, which this fragment forwards,
        // for the share callback below to fire.
        facebookShareDialog = new ShareDialog(activity);
        faceCallBack = CallbackManager.Factory.create();
        facebookShareDialog.registerCallback(faceCallBack, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Mlog.e("facebook分享成功 : " + result.getPostId());
                shareDialog.dismiss();
                // Only a share with a post id is reported, as platform "1".
                if (result.getPostId() != null) {
                    presenter.sendScreenshot("1", videohash);
                }
            }

            @Override
            public void onCancel() {
                Mlog.e("facebook分享取消");
            }

            @Override
            public void onError(FacebookException error) {
                Mlog.e("facebook分享错误");

            }
        });
    }

    @Override
    public void sendScreenshotComplete(ShareScreenBean shareScreenBean) {
        int earntoken = shareScreenBean.getToken();
        int earndiamond = shareScreenBean.getDiamond();
        String altermsg = shareScreenBean.getAlertmsg();
        // On success the dialog and broadcast need a non-null alert message; with none, nothing is
        // shown or sent.
        if (shareScreenBean.getSuccess() == 1) {
            if (altermsg != null) {
                afterShareDialog.show(altermsg, earntoken, earndiamond);
                TextMessage sharemsg;
                // Without a server message the default share text is broadcast and no diamonds or
                // tokens are changed locally.
                if (shareScreenBean.getMessage() == null) {
                    String message = getResources().getString(R.string.sharebroadcast);
                    sharemsg = TextMessage.obtain(RongJsonUtil.SendShare(getUserInfo().getNickname(),
                            selfName, RongJsonUtil.sharetype, message, roomNo));
                    LiveKit.sendMessage(sharemsg);
                } else {
                    String message = shareScreenBean.getMessage();
                    sharemsg = shareMsgAndUpdate(message, earndiamond, earntoken);
                    LiveKit.sendMessage(sharemsg);
                }
            }
        } else {
            // On failure the default share text is still broadcast, but only when the server
            // returned no message.
            if (TextUtils.isEmpty(shareScreenBean.getMessage())) {
                Mlog.e("服务器没有返回message时发送shared this broadcast");
                TextMessage sharemsg;
                String message = getResources().getString(R.string.sharebroadcast);
                sharemsg = TextMessage.obtain(RongJsonUtil.SendShare(getUserInfo().getNickname(),
                        selfName, RongJsonUtil.sharetype, message, roomNo));
                LiveKit.sendMessage(sharemsg);
            }
        }
    }

    public TextMessage shareMsgAndUpdate(String message, int earndiamond, int earntoken) {
        TextMessage sharemsg = null;
        // A host credits the diamonds to itself and passes the first other host, or "", as the
        // partner; its own tokens are not changed.
        if (IsHost()) {
            sharemsg = TextMessage.obtain(RongJsonUtil.SendShare2(getUserInfo().getNickname(), selfName,
                    livers.isEmpty() ? "" : livers.get(0).username, selfName, RongJsonUtil.isHost, earndiamond + "", roomNo, message,
                    RongJsonUtil.share2type));
            EventBus.getDefault().post(new EventType.ChangeDiamonds(selfName, earndiamond));
        } else {
            // A viewer credits the diamonds to every host and adds earntoken to its tokens: 100
            // tokens plus 5 earned gives 105.
            if (livers.size() == 2) {
                sharemsg = TextMessage.obtain(RongJsonUtil.SendShare2(getUserInfo().getNickname(), selfName,
                        livers.get(0).username, livers.get(1).username, RongJsonUtil.notHost, earndiamond + "",
                        roomNo, message, RongJsonUtil.share2type));
                EventBus.getDefault().post(new EventType.ChangeDiamonds(livers.get(0).username, earndiamond));
                EventBus.getDefault().post(new EventType.ChangeDiamonds(livers.get(1).username, earndiamond));
                getUserInfo().setTokens(getUserInfo().getTokens() + earntoken);
            } else if (livers.size() == 1) {
                sharemsg = TextMessage.obtain(RongJsonUtil.SendShare2(getUserInfo().getNickname(), selfName,
                        livers.get(0).username, "", RongJsonUtil.notHost, earndiamond + "", roomNo,
                        message, RongJsonUtil.share2type));
                EventBus.getDefault().post(new EventType.ChangeDiamonds(livers.get(0).username, earndiamond));
                getUserInfo().setTokens(getUserInfo().getTokens() + earntoken);
            }
        }
        // Null when the user is not a host and livers is empty, since neither branch builds a
        // message.
        return sharemsg;
    }

    public boolean IsHost() {
        // True only when liveType is not 1005 and singleWatchType is not 2.
        return (liveType != 1005) && (singleWatchType != 2);
    }

    //facebook分享
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void facebookShare(ShareLinkContent content) {
        // Receives link content posted on EventBus and shows it in the Facebook share dialog set
        // up in initFacebook.
        facebookShareDialog.show(content);
    }

    //连击动画
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void giftComboComplete(EventType.SendGiftComplete gift) {
        // Integer.parseInt throws NumberFormatException if the amount is not a whole number,
        // before anything is shown or sent.
        int diamondsAmount = Integer.parseInt(gift.amount);
        //出现礼物
        showGift(selfName, getUserInfo().getNickname(), gift.amount, getUserInfo().getImageUrl());
        //更新主播钻石数
        EventBus.getDefault().post(new EventType.ChangeDiamonds(giftUser.username, diamondsAmount));
        // The shown total is combo times amount: a combo of 3 with amount "10" reads "30".
        String text = String.format(getResources().getString(R.string.sentdiamond), gift.combo * diamondsAmount + "", diamondEmoji, giftUser.nickname);
        msg = TextMessage.obtain(RongJsonUtil.SendGiftMsg(getUserInfo().getNickname(), selfName,
                giftUser.username, roomNo, RongJsonUtil.time, text, RongJsonUtil.gifttype, gift.amount,
                getUserInfo().getImageUrl(), gift.combo + ""));
        LiveKit.sendMessage(msg);
        // The same message goes out over chat and to the presenter, which reports back through
        // sendGiftComplete.
        presenter.sendGiftCombo(giftUser.username, gift.amount, RongJsonUtil.gifttype, gift.combo + "", msg);
    }

    //连击结束，移除自己的礼物条
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void comboComplete(EventType.ComboComplete event) {
        // Only this user's own bar is removed at combo end, found by the username tag that
        // showGift set.
        View view = giftContent.findViewWithTag(selfName);
        giftContent.removeView(view);
    }

    // 展示礼物动画序列
    private void showGift(String username, String nickname, String amount, String imageurl) {
        // The bar tag is the sender's username, so a second gift from the same sender adds to the
        // existing bar.
        View giftView = giftContent.findViewWithTag(username);
        int giftamount = Integer.parseInt(amount);
        // Only a new bar triggers the activity's full diamond animation; updates to an existing
        // bar just pop the count.
        if (giftView == null) {
            activity.showDiamondAnimation(amount, nickname);// 视频添加礼物特效
            // 创建动画元素
            giftView = addGiftView();
            // Setting the tag here lets findViewWithTag locate this bar for later gifts and for
            // comboComplete.
            giftView.setTag(username);

            CircleImageView crvheadimage = (CircleImageView) giftView.findViewById(R.id.crvheadimage);
            MagicTextView giftNum = (MagicTextView) giftView.findViewById(R.id.giftNum);
            TextView giftnickname = (TextView) giftView.findViewById(R.id.giftname);
            if (crvheadimage != null && giftnickname != null && giftNum != null) {
                giftnickname.setText((TextUtils.isEmpty(nickname)) ? "null" : nickname);
                if (!TextUtils.isEmpty(imageurl)) {
                    Picasso.with(activity).load(imageurl).placeholder(defaultImage)
                            .error(defaultImage).into(crvheadimage);
                } else {
                    Picasso.with(activity).load(defaultImage).into(crvheadimage);
                }
                giftNum.setText("x " + amount);
                // The timestamp marks when the bar last changed; the eviction below keeps
                // whichever of the first two bars changed more recently.
                crvheadimage.setTag(System.currentTimeMillis());
                // The count is kept as an Integer tag so later gifts can add to it.
                giftNum.setTag(Integer.parseInt(amount));
                //如果礼物层上的礼物个数大于2，先隐藏最先的动画，以显示新的动画
                if (giftContent.getChildCount() > 2) {
                    // With three or more bars, one of the first two is animated out; the new bar
                    // is added at once, so the removal finishes after it appears.
                    View giftView1 = giftContent.getChildAt(0);// 第一个礼物条
                    CircleImageView picTv1 = (CircleImageView) giftView1.findViewById(R.id.crvheadimage);
                    MagicTextView view1 = (MagicTextView) giftView1.findViewById(R.id.giftNum);
                    long lastTime1 = (Long) picTv1.getTag();

                    View giftView2 = giftContent.getChildAt(1);// 第二个礼物条
                    CircleImageView picTv2 = (CircleImageView) giftView2.findViewById(R.id.crvheadimage);
                    MagicTextView view2 = (MagicTextView) giftView2.findViewById(R.id.giftNum);
                    long lastTime2 = (Long) picTv2.getTag();

                    // Equal timestamps remove the first bar.
                    if (lastTime1 > lastTime2) {//第一个比第二个更新时，移除第二个
                        removeGiftView(1);
                    } else {
                        removeGiftView(0);
                    }
                }
                // The entry animation starts before its listener is set; the listener is set on
                // the shared inAnim each time and the last one set fires at its end.
                giftContent.addView(giftView);
                giftContent.invalidate();
                giftView.startAnimation(inAnim);
                inAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        giftNumAnim.start(giftNum);// 显示礼物个数动画
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // Amounts under 50 keep the bar 30 ticks of 100 ms, about 3 seconds; larger
                // amounts keep it about 6 seconds.
                if (giftamount < 50) {
                    second = 30;
                } else {
                    second = 60;
                }
                final View finalGiftView = giftView;
                // Ticks are observed on the main thread so the bar can be removed from the view
                // tree; each new bar starts its own timer.
                Observable.interval(100, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Long>() {
                            @Override
                            public void onCompleted() {
                                Mlog.e("onCompleted------------");
                            }

                            @Override
                            public void onError(Throwable e) {
                                unsubscribe();
                            }

                            @Override
                            public void onNext(Long aLong) {
                                // Every timer decrements the shared field, so two running timers
                                // count it down twice as fast.
                                second--;
                                if (second <= 0) {
                                    giftContent.removeView(finalGiftView);
                                    unsubscribe();
                                }
                            }
                        });
            }
        } else {
            CircleImageView crvheadimage = (CircleImageView) giftView.findViewById(R.id.crvheadimage);
            MagicTextView giftNum = (MagicTextView) giftView.findViewById(R.id.giftNum);
            if (crvheadimage != null && giftNum != null) {
                // Only bars whose count tag is set get updated; a fresh count resets the timestamp
                // and the shared countdown.
                if (giftNum.getTag() != null) {
                    // The new total is the stored count plus this gift: a tag of 10 with a gift of
                    // 5 shows "x15".
                    int showNum = ((Integer) giftNum.getTag()).intValue() + giftamount;
                    giftNum.setText("x" + showNum);
                    giftNum.setTag(showNum);
                    crvheadimage.setTag(System.currentTimeMillis());
                    giftNumAnim.start(giftNum);
                    if (giftamount < 50) {
                        second = 30;
                    } else {
                        second = 60;
                    }
                }
            }
        }
    }

    @Override
    public void sendGiftComplete(SendGiftBean bean, TextMessage msg, String amount) {
        // Success replaces the local token balance with the server's value; a success of 0 shows
        // the server message, any other value does nothing.
        if (bean.getSuccess() == 1) {
            getUserInfo().setTokens(bean.getTokens());
        } else {
            if (bean.getSuccess() == 0) {
                AlertDialogUtil.showAlert(activity, bean.getMessage());
            }
        }
    }

    @Override
    public void showError(SendGiftBean bean) {

    }

    @Override
    public void getMessageComplete(List<TextMessage> list) {//拉去离线消息回调
        if (list != null) {
            // Each pulled message goes through LiveKit's event handling, which posts it back to
            // handleMessage like a live message.
            for (int i = 0; i < list.size(); i++) {
                LiveKit.handleEvent(0, list.get(i).getContent());// 本地处理消息
            }
        }
    }


    // 礼物选择dialog的点击监听事件
    private View.OnClickListener giftDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps on the two user buttons change the gift target only when no combo is running.
            switch (v.getId()) {
                case R.id.user1:
                    if (!giftDialog.isCombo()) {
                        giftUser = giftDialog.checkUser1();
                    }
                    break;
                case R.id.user2:
                    if (!giftDialog.isCombo()) {
                        giftUser = giftDialog.checkUser2();
                    }
                    break;
            }
        }
    };

    /** * 设置数字动画 */
    public class NumAnim {
        /**
         * Last animator started on any view, so the next start can stop it.
         */
        private Animator lastAnimator = null;

        public void start(View view) {
            // Listeners are removed before end and cancel so ending the old set triggers no
            // callbacks.
            if (lastAnimator != null) {
                lastAnimator.removeAllListeners();
                lastAnimator.end();
                lastAnimator.cancel();
            }
            // Both axes shrink from 1.3 to 1.0 over 200 ms with an overshoot, a short pop of the
            // count.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "scaleX", 1.3f, 1.0f);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY", 1.3f, 1.0f);
            AnimatorSet animSet = new AnimatorSet();
            lastAnimator = animSet;
            animSet.setDuration(200);
            animSet.setInterpolator(new OvershootInterpolator());
            animSet.playTogether(anim1, anim2);
            animSet.start();
        }
    }

    int changeDiamondsCount = 0;

    /**
     * Returns null when the activity is not set; otherwise a pooled or newly inflated bar.
     */
    private View addGiftView() {
        View view = null;
        if (activity != null) {
            // The pool is empty at first, so the first bars are inflated with a 10 px top margin.
            if (giftViewCollection.size() <= 0) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_gift, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin = 10;
                view.setLayoutParams(lp);
                // The detach listener is attached once at inflation and stays on the view, so a
                // bar returns to the pool each time it is removed from the container.
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {

                    }
                    @Override
                    public void onViewDetachedFromWindow(View view) {
                        giftViewCollection.add(view);
                    }
                });
            } else {
                // Taking a view out of the pool removes it so it cannot be handed out twice.
                view = giftViewCollection.get(0);
                giftViewCollection.remove(view);
            }
        }
        return view;
    }

    List<String> followings = new ArrayList<>();

    //关注主播 发送消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void followHost(EventLiveFollowBean followBean) {
        String name = followBean.getFollowNickname();
        // Each followed nickname is announced once per fragment instance; later follow events for
        // the same name send nothing.
        if (!followings.contains(name)) {
            TextMessage followmsg = TextMessage.obtain(RongJsonUtil.SendShare(getUserInfo().getNickname(), selfName,
                    RongJsonUtil.sharetype, String.format(getResources().getString(R.string.isfollowing),
                            followBean.getFollowNickname()), roomNo));
            LiveKit.sendMessage(followmsg);
            followings.add(name);
        }
    }

    //获取主播信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getHostInfo(EventLiveHosts liveHosts) {
        // Rebuilt from scratch on each event; the user's own name is left out so a host never
        // gifts or credits itself.
        livers.clear();
        user1 = liveHosts.getUser1();
        user2 = liveHosts.getUser2();
        // With user1 "a" and user2 equal to the user's own name, livers holds only "a".
        if (user1 != null && !user1.username.equals(selfName))
            livers.add(user1);
        if (user2 != null && !user2.username.equals(selfName))
            livers.add(user2);
        // Two entries with the same username are reduced to one.
        if (livers.size() == 2 && livers.get(0).username.equals(livers.get(1).username)) {
            livers.remove(user2);
        }
        // The adapter gets both host names, including the user's own, with "" for a missing host;
        // with no host at all it is not called.
        if (user1 != null && user2 != null) {
            adapter.addHostName(user1.username, user2.username);
        } else if (user1 != null) {
            adapter.addHostName(user1.username, "");
        } else if (user2 != null) {
            adapter.addHostName("", user2.username);
        }

    }

    private void removeGiftView(final int index) {
        // The view is fetched before animating so it is still the one at index when the animation
        // starts.
        final View removeView = giftContent.getChildAt(index);
        // The listener is set on the shared outAnim, so a later call replaces it and only the last
        // listener runs when that animation ends.
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes by index at animation end, so the view removed is the one at that index
                // then.
                giftContent.removeViewAt(index);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (activity != null) {
            // Posted to the UI thread because view animations must start there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeView.startAnimation(outAnim);
                }


            });
        }

    }

    //处理分享回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Forwarded first so the Facebook callback registered in initFacebook gets its result.
        faceCallBack.onActivityResult(requestCode, resultCode, data);
        // A result with data is taken as a completed share: the share dialog closes and the server
        // hears platform "2", or "3" below.
        if (requestCode == TWITTER_RQUEST && data != null) {
            Mlog.e("T分享成功:" + data + "----resultCode : " + resultCode);
            shareDialog.dismiss();
            presenter.sendScreenshot("2", videohash);
        } else if (requestCode == INSTAGRAM_REQUEST && data != null) {
            Mlog.e("I分享成功:" + data + "----resultCode : " + resultCode);
            shareDialog.dismiss();
            presenter.sendScreenshot("3", videohash);
        }

    }


    /**
     * Messages that failed to send, queued by handleMessage and resent on reconnect.
     */
    List<MessageContent> errorMessages = new ArrayList<>();

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Type 1 goes straight into the list; type 0 first goes through MessageArrived for
            // effects.
            case 1:
                RongJsonBean bean = (RongJsonBean) msg.obj;
                adapter.addMessage(bean);
                break;
            case 0://为当前消息做处理
                RongJsonBean pullbean = (RongJsonBean) msg.obj;
                MessageArrived(pullbean);
                break;
            // Type -1 carries a message that failed to send; it waits here until a reconnect event
            // resends it.
            case -1:
                MessageContent errorMessage = (MessageContent) msg.obj;
                errorMessages.add(errorMessage);
                break;
        }
        // Returning false lets Handler run its own handleMessage after this one.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ResendMsg(EventType.RongConnected rongConnected) {
        // On reconnect every queued message is resent in order and the queue is emptied.
        for (int i = 0; i < errorMessages.size(); i++) {
            LiveKit.reSendMessage(errorMessages.get(i));
        }
        errorMessages.clear();
    }

    //判断类型加到消息展示列表
    public synchronized void MessageArrived(RongJsonBean rongJsonBean) {
        // Likes and repeat likes both play the heart animation and still reach the list below.
        if (rongJsonBean.getType().equals(RongJsonUtil.liketype)) {
            activity.showHeartAnimation();
        }
        if (rongJsonBean.getType().equals(RongJsonUtil.likerepeattype)) {
            activity.showHeartAnimation();
        }

        // A gift shows the sender's bar and posts the amount for the host named in the message; as
        // with other non-top types, it also reaches the list.
        if (rongJsonBean.getType().equals(RongJsonUtil.gifttype)) {
            showGift(rongJsonBean.getUsername(), rongJsonBean.getName(), rongJsonBean.getAmount(), rongJsonBean.getAvatar());
            int diamonds = Integer.parseInt(rongJsonBean.getAmount());
            EventBus.getDefault().post(new EventType.ChangeDiamonds(rongJsonBean.getHost(), diamonds));
        }
        if (rongJsonBean.getType().equals(RongJsonUtil.silencetype)) {
            // A silence message naming this user is stored locally and the flag is reloaded, so
            // this user's next text is not sent.
            if (rongJsonBean.getUsername().equals(selfName)) {
                silenceGreenDao.insert(new SilenceGreen(null, rongJsonBean.getUsername(), roomNo));
                isSilenced = isSilenced(rongJsonBean.getUsername(), roomNo);
            }
        }
        if (rongJsonBean.getType().equals(RongJsonUtil.kicktype)) {
            // A kick or close message closes the live view only when it names this room.
            if (rongJsonBean.getRoom().equals(roomNo)) {
                Mlog.e("踢人啦---------------------");
                activity.getFragmentLive().closeRoom();
            }
        }
        if (rongJsonBean.getType().equals(RongJsonUtil.closetype)) {
            if (rongJsonBean.getRoom().equals(roomNo)) {
                Mlog.e("关房间啦---------------");
                activity.getFragmentLive().closeRoom();
            }
        }
        // Each entry message raises the watcher count through EventBus.
        if (rongJsonBean.getType().equals(RongJsonUtil.welcometype)) {
            EventBus.getDefault().post(new EventType.addWatchers());
        }
        // A host sender credits only the partner in h2; a viewer credits each non-empty host name.
        if (rongJsonBean.getType().equals(RongJsonUtil.share2type)) {
            String hostusername1 = rongJsonBean.getH1();
            String hostusername2 = rongJsonBean.getH2();
            int diamonds = Integer.parseInt(rongJsonBean.getAmount());
            if (rongJsonBean.getIsh().equals(RongJsonUtil.isHost)) {
                EventBus.getDefault().post(new EventType.ChangeDiamonds(hostusername2, diamonds));
            } else {
                if (!TextUtils.isEmpty(hostusername1)) {
                    EventBus.getDefault().post(new EventType.ChangeDiamonds(hostusername1, diamonds));
                }
                if (!TextUtils.isEmpty(hostusername2)) {
                    EventBus.getDefault().post(new EventType.ChangeDiamonds(hostusername2, diamonds));
                }
            }
        }
        // Top-three updates go only to EventBus; every other type, including gifts and likes, is
        // added to the chat list.
        if (rongJsonBean.getType().equals(RongJsonUtil.liveToptype)) {
            Mlog.e("top3=" + rongJsonBean.toString());
            EventBus.getDefault().post(new EventType.EventTop3(rongJsonBean));
        } else {
            adapter.addMessage(rongJsonBean);//聊天类型
        }
    }

    //关闭聊天室
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventClosePart(EventType.CloseChatPart closeChatPart) {
        // Set first so a rejoin in flight stops at its roomClosed check.
        roomClosed = true;
        if (rejoinSubscription != null)
            rejoinSubscription.unsubscribe();
        SocketIM.getInstance().quitRoom();
        // The handler is removed on success and on error alike, so no chat events reach this
        // fragment after leaving.
        LiveKit.quitChatRoom(new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                LiveKit.removeEventHandler(handler);
                Mlog.e("退出房间成功");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LiveKit.removeEventHandler(handler);
                Mlog.e("退出房间失败：错误码：" + errorCode.getValue() + "错误信息：" + errorCode.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops any pending rejoin and shuts the presenter before the fragment goes away.
        roomClosed = true;
        presenter.finish();
        if (rejoinSubscription != null)
            rejoinSubscription.unsubscribe();
        if (textDialog != null && textDialog.isShowing()) {
            textDialog.dismiss();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendSilence(EventSilenceBean silenceBean) {
        // Broadcasts a silence for the named user; that user's client stores it in MessageArrived.
        TextMessage silencemsg = TextMessage.obtain(RongJsonUtil.SendSilenceMSg(silenceBean.getUsername(),
                silenceBean.getNickname(), RongJsonUtil.silencetype, roomNo));
        LiveKit.sendMessage(silencemsg);
    }

    public int isSilenced(String username, String roomNo) {
        // Reads every stored row and returns 1 on the first row matching both user and room,
        // otherwise 0; rows with an empty user or room are skipped.
        List<SilenceGreen> silenceGreens = silenceGreenDao.loadAll();
        int i = 0;
        for (int i1 = 0; i1 < silenceGreens.size(); i1++) {
            String silenceusername = silenceGreens.get(i1).getUsername();
            String silenceroomno = silenceGreens.get(i1).getRoomId();
            // With rows ("u","r1") and ("u","r2"), asking for ("u","r2") misses the first row and
            // returns 1 at the second.
            if (!TextUtils.isEmpty(silenceusername) && !TextUtils.isEmpty(silenceroomno)) {
                if (silenceusername.equals(username) && silenceroomno.equals(roomNo)) {
                    i = 1;
                    break;//停留在我检测到的第一个。跳出循环
                } else {
                    i = 0;
                }
            }
        }
        return i;
    }

    boolean isConnecting = false;

    /**
     * Sets isConnecting when constructed and clears it when run ends.
     */
    class AutoConnectRong implements Runnable {
        public AutoConnectRong() {
            isConnecting = true;
        }

        @Override
        public void run() {
            // Connect codes 2 to 5 request a new token and wait 2 seconds before draining the
            // failed-message queue; a code of -1 only waits and drains.
            if (LiveKit.connectcode > 1 && LiveKit.connectcode < 6) {
                Mlog.e("2-5客户端自连接");
                LiveKit.getTokenToConnect(activity);
                sleepAnim(2000);
                Mlog.e(LiveKit.connectcode + "----Socket does not exist重连");
                // Drained from the front so messages are resent in the order they failed.
                while (errorMessages.size() > 0) {
                    Mlog.e("消息队列数量 ： " + errorMessages.size());
                    LiveKit.reSendMessage(errorMessages.get(0));//重连的时候调用
                    errorMessages.remove(0);
                }
            } else if (LiveKit.connectcode == -1) {
                Mlog.e("-1客户端自连接");
                sleepAnim(2000);
                Mlog.e(LiveKit.connectcode + "----Socket does not exist重连");
                while (errorMessages.size() > 0) {
                    Mlog.e("消息队列数量 ： " + errorMessages.size());
                    LiveKit.reSendMessage(errorMessages.get(0));//重连的时候调用
                    errorMessages.remove(0);

                }
            }
            // Cleared for any connect code, including those that do nothing.
            isConnecting = false;
        }
    }

    /**
     * Blocks the calling thread for the given milliseconds; an interrupt ends the wait early and
     * only prints the stack trace.
     */
    private void sleepAnim(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


}

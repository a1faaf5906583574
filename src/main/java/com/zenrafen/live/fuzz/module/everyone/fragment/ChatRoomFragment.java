/*
 * Runs the chat panel of a live room. On init it starts the messaging kit if the app has not yet
 * done so, joins the room through both LiveKit and SocketIM, and registers its Handler so that
 * received, self-sent and failed messages all reach handleMessage. Text, heart and gift actions
 * build JSON payloads with RongJsonUtil, then either send them straight through LiveKit or hand
 * them to ChatRoomPresenter, whose results come back through the ChatRoomView callbacks. EventBus
 * events update the gift dialog balance and the warning text, resend queued failed messages, and
 * close the room. roomClosed and rejoinSubscription link the rejoin loop to the close and destroy
 * paths, so a failed join stops retrying once the room is left.
 */
package com.zenrafen.live.fuzz.module.everyone.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.adapter.RyChatListAdapter;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.common.BaseFragment;
import com.zenrafen.live.fuzz.common.LiveKit;
import com.zenrafen.live.fuzz.common.dialog.AlertDialogUtil;
import com.zenrafen.live.fuzz.common.dialog.GiftDialog;
import com.zenrafen.live.fuzz.common.dialog.TextDialog;
import com.zenrafen.live.fuzz.common.socketio.SocketIM;
import com.zenrafen.live.fuzz.model.bean.ChangeFemaleToken;
import com.zenrafen.live.fuzz.model.bean.ChangeTokenBean;
import com.zenrafen.live.fuzz.model.bean.EventFollowBean;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.model.bean.IsVideoBean;
import com.zenrafen.live.fuzz.model.bean.RongJsonBean;
import com.zenrafen.live.fuzz.model.bean.SendGiftBean;
import com.zenrafen.live.fuzz.model.bean.ShareScreenBean;
import com.zenrafen.live.fuzz.module.everyone.activity.RoomActivity;
import com.zenrafen.live.fuzz.module.everyone.view.ChatRoomView;
import com.zenrafen.live.fuzz.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.fuzz.presenter.ChatRoomPresenter;
import com.zenrafen.live.fuzz.ui.rongmsg.RyChatListView;
import com.zenrafen.live.fuzz.utils.CheckRongConnection;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.RongJsonUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * Implementing Handler.Callback lets the Handler built below pass each LiveKit message to
 * handleMessage.
 */
public class ChatRoomFragment extends BaseFragment implements Handler.Callback, ChatRoomView {

    /**
     * Argument keys that newInstance writes and init reads back.
     */
    public static final String ROOM_NO = "roomNo";
    public static final String OTHER_USERNAME = "OtherUsername";
    public static final String OTHER_NICKNAME = "OtherNickname";
    @BindView(R.id.ivEmoji)
    ImageView ivEmoji;
    @BindView(R.id.lvChat)
    RyChatListView rcListView;
    @BindView(R.id.tvWarning)
    TextView tvWarning;

    private RyChatListAdapter adapter;

    String roomNo;//聊天房间号

    String selfName;//当前用户名

    String otherUsername;//直播用户名
    String otherNickname;//直播用户昵称

    String diamondEmoji;
    /**
     * init turns each code point into a String with Character.toChars; 0x1F48E lies above 0xFFFF,
     * so it becomes a two-char surrogate pair, while 0x2764 becomes a single char.
     */
    int diamondCode = 0x1F48E;
    String heartEmoji;
    int heartCode = 0x2764;
    /**
     * Last token balance reported by a successful gift; it is pushed to the gift dialog and posted
     * as a ChangeTokenBean.
     */
    int myToken;
    /**
     * Counts heart taps over the fragment's life: the first tap sends a liketype payload that
     * carries the username, and each later tap sends a likerepeattype payload without it.
     */
    private int flag;

    GiftDialog giftDialog;
    TextDialog textDialog;
    RoomActivity activity;

    /**
     * Built with no Looper argument, so it uses the looper of the thread that constructs the
     * fragment; it also runs the delayed list reveal and warning fade.
     */
    Handler handler = new Handler(this);
    ChatRoomPresenter presenter;
    CheckRongConnection checkTask;
    private Subscription rejoinSubscription;
    /**
     * Volatile because the rejoin callback reads it after Rx delay, which runs on a scheduler
     * thread rather than the main thread.
     */
    private volatile boolean roomClosed;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_chatroom;
    }

    @Override
    protected void init() {
        // The host must be a RoomActivity, or this cast throws ClassCastException.
        activity = (RoomActivity) getActivity();
        Mlog.e("融云初始化=" + App.isRongYunInit);
        if (!App.isRongYunInit) {
            LiveKit.init(activity, activity.getResources().getString(R.string.app_rong_id),
                    App.getUserInfo().getRongcloud_switch());
        }
        selfName = getUserInfo().getUsername();
        // These arguments are set only by newInstance; a fragment created any other way has null
        // arguments, and these reads would throw.
        roomNo = getArguments().getString(ROOM_NO);
        otherUsername = getArguments().getString(OTHER_USERNAME);
        otherNickname = getArguments().getString(OTHER_NICKNAME);
        presenter = new ChatRoomPresenter(this, roomNo, selfName);

        // Registered before either join call, so messages that arrive right after joining reach
        // handleMessage; EventCloseRoom removes it when the room is quit.
        LiveKit.addEventHandler(handler);  //监听来消息
        SocketIM.getInstance().joinRoom(roomNo);

        diamondEmoji = new String(Character.toChars(diamondCode));
        heartEmoji = new String(Character.toChars(heartCode));
        adapter = new RyChatListAdapter(getActivity());
        rcListView.setAdapter(adapter);
        setScrollMode();

        // Gift choices in the dialog are these six amount strings.
        giftDialog = new GiftDialog(activity, new String[]{"5",
                "20", "50", "100", "500", "1000"}, 2);
        textDialog = new TextDialog(activity, new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String content = textDialog.getContent();
                // Empty input sends nothing, but the dialog is still dismissed and the action is
                // reported as handled.
                if (!TextUtils.isEmpty(content)) {
                    String msg = RongJsonUtil.SendMsgOrWel(getUserInfo().getNickname(),
                            selfName, roomNo, content,
                            RongJsonUtil.messagetype, RongJsonUtil.audiencetype);
                    TextMessage message = TextMessage.obtain(msg);
                    LiveKit.sendMessage(message);//通过融云接口，发送所打的文字消息
                }
                textDialog.dismiss();
                return true;
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // saySomething hides the list while the input dialog is open; the list comes back
                // 300 ms after the dialog closes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rcListView.setVisibility(View.VISIBLE);
                    }
                }, 300);
            }
        });
        // The warning fades out 8 seconds after init; see hideWarningTask.
        willHideWarning();
        joinChatRoom(roomNo);
    }

    /**
     * Any scroll state switches the list to TRANSCRIPT_MODE_NORMAL, so new messages stop dragging
     * the view away from older ones the user is reading. onScroll switches back to ALWAYS_SCROLL
     * when the last row is visible. For example, first=10, visible=5, total=15 gives 15 == 15, so
     * the list pins to the bottom; with total=20 it stays NORMAL.
     */
    private void setScrollMode() {
        rcListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    //当前是静止状态
                    case SCROLL_STATE_IDLE:
                        rcListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                        break;
                    //正在滚动
                    case SCROLL_STATE_TOUCH_SCROLL:
                        rcListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                        break;
                    //手指快速滚动并松开
                    case SCROLL_STATE_FLING:
                        rcListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //滚到底部
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    rcListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                }
            }
        });
    }

    /**
     * The values go in with putSerializable and come out with getString; this works because every
     * value stored is a String.
     */
    public static ChatRoomFragment newInstance(String roomNo, String username, String nickname) {
        ChatRoomFragment fragment = new ChatRoomFragment();
        Bundle argument = new Bundle();
        argument.putSerializable(ROOM_NO, roomNo);
        argument.putSerializable(OTHER_USERNAME, username);
        argument.putSerializable(OTHER_NICKNAME, nickname);
        fragment.setArguments(argument);
        return fragment;
    }


    @OnClick(R.id.bottom_bar)
    public void saySomething() {
        textDialog.show();
        rcListView.setVisibility(View.GONE);
    }

    @OnClick(R.id.ivHeart)
    public void sendHeart() {
        try {
            activity.showHeartAnimation();
            flag += 1;
            TextMessage msg;
            if (flag == 1) {
                msg = TextMessage.obtain(RongJsonUtil.SendLike(getUserInfo().getNickname(),
                        getUserInfo().getUsername(), roomNo, String.format(getResources().getString(R.string.sentheart),
                                heartEmoji), RongJsonUtil.liketype));
            } else {
                msg = TextMessage.obtain(RongJsonUtil.SendLikeRepeat(getUserInfo().getNickname(), roomNo,
                        String.format(getResources().getString(R.string.sentheart), heartEmoji), RongJsonUtil.likerepeattype));
            }
            // The same heart message is broadcast to the room through LiveKit and also passed to
            // the presenter together with the host's username.
            LiveKit.sendMessage(msg);
            presenter.sendHeart(otherUsername, msg);
        } catch (Exception e) {
            getApp().postException(e.getMessage());
        }
    }

    @OnClick(R.id.ivGift)
    public void showGifts() {
        // The dialog opens with the user's current token balance.
        giftDialog.show(getUserInfo().getTokens());
    }

    /**
     * 加入聊天房间，失败时重连后再次加入
     */
    public void joinChatRoom(final String roomId) {
        // On success nothing more happens. On error, unless the room is already closed, a new
        // token is requested and the join is retried 3 seconds later. This repeats until a join
        // succeeds or roomClosed is set.
        LiveKit.joinChatRoom(roomId, -1, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                Mlog.e("进入聊天房间成功");
            }

            @Override
            public void onError(final RongIMClient.ErrorCode errorCode) {
                Mlog.e("进入聊天房间失败,再次加入" + errorCode);
                if (roomClosed)
                    return;

                // Each failure replaces rejoinSubscription, so close and destroy cancel only the
                // most recent pending retry.
                rejoinSubscription = Observable.create(new Observable.OnSubscribe<RongIMClient.ErrorCode>() {
                    @Override
                    public void call(Subscriber<? super RongIMClient.ErrorCode> subscriber) {
                        Mlog.e("需要重连");
                        LiveKit.getTokenToConnect(activity);
                        subscriber.onNext(errorCode);
                        subscriber.onCompleted();
                    }
                }).delay(3, TimeUnit.SECONDS).subscribe(new Subscriber<RongIMClient.ErrorCode>() {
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
                        // Checked again because the room may have closed during the 3-second wait.
                        // The retry uses the roomNo field, not the roomId parameter.
                        if (!roomClosed)
                            joinChatRoom(roomNo);
                    }
                });
            }
        });

        // Every message LiveKit reports as sent is also given to the presenter, with the current
        // epoch milliseconds as a string. This listener is set again on every join attempt.
        LiveKit.setOnSendMessageListener(new LiveKit.OnSendMessageListener() {
            @Override
            public void onSendMessage(String content) {
                presenter.sendMessage(content, System.currentTimeMillis() + "");
            }
        });
    }

    /**
     * 更改主播的钻石
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changewindowtoken(ChangeFemaleToken tokenBean) {
        // Skipped while the gift dialog has not been created yet.
        if (giftDialog != null) {
            giftDialog.changeTokens(tokenBean.getToken());
        }
    }


    /**
     * 视频时切换警告提示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changetvwarning(IsVideoBean isvideobean) {
        // Only a true flag changes the text; false leaves the current warning in place.
        if (isvideobean.getIsvideo()) {
            tvWarning.setText(getResources().getString(R.string.tip_warning_video));
        }
    }

    /**
     * 送礼物
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendGiftInfo(EventType.SendGift event) {
        try {
            String giftMsg = RongJsonUtil.SendGiftMsg(getUserInfo().getNickname(),
                    getUserInfo().getUsername(), otherUsername, roomNo, RongJsonUtil.time,
                    String.format(getResources().getString(R.string.sentdiamond),
                            event.amount, diamondEmoji, otherNickname), RongJsonUtil.gifttype,
                    event.amount, getUserInfo().getImageUrl(), null);
            TextMessage msg = TextMessage.obtain(giftMsg);

            presenter.sendGift(otherUsername, event.amount, "1", msg);
        } catch (Exception e) {
            getApp().postException(e.getMessage());

        }
    }

    /**
     * 关注
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showFollow(EventFollowBean followbean) {
        // Announces to the room that the user now follows otherNickname. If building or sending
        // throws, the catch logs both usernames from the event and builds and sends the same
        // payload once more.
        try {
            TextMessage followmsg;
            followmsg = TextMessage.obtain(RongJsonUtil.SendShare(getUserInfo().getNickname(), getUserInfo().getUsername(),
                    RongJsonUtil.sharetype, String.format(getResources().getString(R.string.isfollowing), otherNickname), roomNo));
            LiveKit.sendMessage(followmsg);
        } catch (Exception e) {
            Mlog.e("follow" + followbean.getUsername1() + "========" + followbean.getUsername2());
            TextMessage followmsg = TextMessage.obtain(RongJsonUtil.SendShare(getUserInfo().getNickname(), getUserInfo().getUsername(),
                    RongJsonUtil.sharetype, String.format(getResources().getString(R.string.isfollowing), otherNickname), roomNo));
            LiveKit.sendMessage(followmsg);
        }
    }


    /**
     * 处理收到、发出及发送失败的消息
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:         //消息，您的长连接服务器发给您的消息
                RongJsonBean rongJsonBean = (RongJsonBean) msg.obj;

                // Plain text messages are rebuilt through SendMsgOrWel and parsed again. Received
                // ones get audiencetype and self-sent ones (case 1) get self; nothing else differs
                // between the two.
                if (rongJsonBean.getType().equals(RongJsonUtil.messagetype)) {
                    rongJsonBean = RongJsonUtil.getRongJsonBean(
                            RongJsonUtil.SendMsgOrWel(rongJsonBean.getName(),
                                    rongJsonBean.getUsername(), rongJsonBean.getRoom(), rongJsonBean.getMess(),
                                    rongJsonBean.getType(), RongJsonUtil.audiencetype));
                }
                // like and likerepeat both play the same heart animation.
                if (rongJsonBean.getType().equals(RongJsonUtil.liketype)) {
                    activity.showHeartAnimation();
                }
                if (rongJsonBean.getType().equals(RongJsonUtil.likerepeattype)) {
                    activity.showHeartAnimation();
                }
                // Gift messages play the diamond animation with the amount and sender name, and
                // the bean is also posted on EventBus for other subscribers. Every received type,
                // gifts included, is then added to the list.
                if (rongJsonBean.getType().equals(RongJsonUtil.gifttype)) {
                    activity.showDiamondAnimation(rongJsonBean.getAmount(), rongJsonBean.getName());
                    EventBus.getDefault().post(rongJsonBean);
                }
                adapter.addMessage(rongJsonBean);
                break;
            case 1:  //发送的消息，您自己发送聊天室的消息
                RongJsonBean rongJsonBean1 = (RongJsonBean) msg.obj;

                if (rongJsonBean1.getType().equals(RongJsonUtil.messagetype)) {
                    rongJsonBean1 = RongJsonUtil.getRongJsonBean(
                            RongJsonUtil.SendMsgOrWel(rongJsonBean1.getName(),
                                    rongJsonBean1.getUsername(), rongJsonBean1.getRoom(), rongJsonBean1.getMess(),
                                    rongJsonBean1.getType(), RongJsonUtil.self));
                }
                adapter.addMessage(rongJsonBean1);
                break;
            case -1:  //发送失败的消息，留待重发

                // The failed content is queued rather than shown, and waits for ResendMsg or
                // AutoConnectRong.
                MessageContent content = (MessageContent) msg.obj;
                errorMessages.add(content);
                break;
        }
        return false;
    }

    /**
     * Filled only by handleMessage case -1 and drained in order by ResendMsg and AutoConnectRong.
     */
    List<MessageContent> errorMessages = new ArrayList<>();

    /**
     * 重发消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ResendMsg(EventType.RongConnected resend) {
        // Resends in queue order, then clears once after the loop, so the list is not changed
        // while it is being walked by index.
        for (int i = 0; i < errorMessages.size(); i++) {
            LiveKit.reSendMessage(errorMessages.get(i));
        }
        errorMessages.clear();
    }

    @Override
    public void sendGiftComplete(SendGiftBean bean, final TextMessage msg, String amount) {
        activity.showDiamondAnimation(amount, getUserInfo().getNickname());
        LiveKit.sendMessage(msg);
        myToken = bean.getTokens();
        giftDialog.changeTokens(myToken);
        EventBus.getDefault().post(new ChangeTokenBean(myToken));
        EventBus.getDefault().post(bean);//广播送礼结果
    }

    @Override
    public void sendScreenshotComplete(ShareScreenBean screenbean) {
    }

    @Override
    public void showError(SendGiftBean bean) {
        // A zero balance gets an alert whose button opens BuyTokenActivity; any other failure
        // shows the server message alone.
        if (bean.getTokens() == 0) {
            AlertDialogUtil.showAlert(activity, bean.getMessage(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    startActivity(new Intent(activity, BuyTokenActivity.class));
                }
            });
        } else {
            AlertDialogUtil.showAlert(activity, bean.getMessage());
        }
    }

    @Override
    public void getMessageComplete(List<TextMessage> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Each fetched message content goes to LiveKit.handleEvent with 0, the same value
                // handleMessage treats as a received message.
                LiveKit.handleEvent(0, list.get(i).getContent());
            }
        }
    }

    /**
     * 退出房间
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventCloseRoom(EventType.CloseChatPart closemywindow) {
        Mlog.e("ChatFragment---------------------close");
        // Set before cancelling, so a join error that arrives later also skips scheduling a retry.
        roomClosed = true;
        if (rejoinSubscription != null)
            rejoinSubscription.unsubscribe();
        LiveKit.quitChatRoom(new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                // The handler is removed in both the success and the error callbacks, so the
                // fragment stops receiving messages either way. SocketIM quits right away, without
                // waiting for these callbacks.
                LiveKit.removeEventHandler(handler);
                Mlog.e("退出房间成功");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LiveKit.removeEventHandler(handler);
                Mlog.e("退出房间失败");
            }
        });
        SocketIM.getInstance().quitRoom();
    }


    @Override
    public void onDestroy() {
        // Stops the rejoin loop the same way EventCloseRoom does, then dismisses any dialog still
        // showing so it is not left attached to the finishing activity.
        roomClosed = true;
        presenter.finish();
        if (rejoinSubscription != null)
            rejoinSubscription.unsubscribe();
        if (checkTask != null)
            checkTask.stop();
        if (giftDialog.isShowing())
            giftDialog.dismiss();
        if (textDialog.isShowing())
            textDialog.dismiss();
        super.onDestroy();
    }

    /**
     * True from the moment an AutoConnectRong is constructed until its run finishes.
     */
    boolean isConnecting = false;


    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the currently focused view.
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }

    private void showKeyboard() {
        final InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so it shows the keyboard only when the
        // keyboard is hidden.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    Runnable hideWarningTask = new Runnable() {

        @Override
        public void run() {
            // Skips the fade when the activity is finishing or the fragment is being removed.
            if (activity == null || activity.isFinishing() || isRemoving())
                return;
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.alpha_out);
            // fillAfter keeps the faded state for the 1000 ms until the end callback removes the
            // view from its parent, which frees the space it took.
            animation.setFillAfter(true);
            animation.setDuration(1000);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ViewGroup group = ((ViewGroup) tvWarning.getParent());
                    group.removeView(tvWarning);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            tvWarning.startAnimation(animation);
        }
    };

    /**
     * connectcode 2 to 5 requests a new token, waits 2 s, then drains the failed queue. -1 only
     * waits 2 s and then drains. Any other value does nothing. For example, 3 takes the first
     * branch and 6 takes neither. The 2 s sleep blocks whatever thread runs this.
     */
    class AutoConnectRong implements Runnable {

        public AutoConnectRong() {
            isConnecting = true;
        }

        @Override
        public void run() {
            if (LiveKit.connectcode > 1 && LiveKit.connectcode < 6) {
                Mlog.e("2-5客户端自连接");
                LiveKit.getTokenToConnect(activity);
                sleepAnim(2000);
                Mlog.e(LiveKit.connectcode + "----Socket does not exist重连");
                // Resends the head and then removes it, repeating until the queue is empty, so
                // messages keep their order.
                while (errorMessages.size() > 0) {
                    Mlog.e("消息队列数量 ： " + errorMessages.size());
                    LiveKit.reSendMessage(errorMessages.get(0));
                    errorMessages.remove(0);
                }
            } else if (LiveKit.connectcode == -1) {
                Mlog.e("-1客户端自连接");
                sleepAnim(2000);
                Mlog.e(LiveKit.connectcode + "----Socket does not exist重连");
                while (errorMessages.size() > 0) {
                    Mlog.e("消息队列数量 ： " + errorMessages.size());
                    LiveKit.reSendMessage(errorMessages.get(0));
                    errorMessages.remove(0);
                }
            }
            isConnecting = false;
        }
    }

    public void willHideWarning() {
        // 8 * 1000 = 8000 ms.
        handler.postDelayed(hideWarningTask, 8 * 1000);
    }

    private void sleepAnim(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}

/*
 * Keeps a background HandlerThread whose Handler is published in the static handler field and
 * registered with LiveKit, so chat events arrive there as Messages tagged 0 (incoming), 1 (sent)
 * or -1 (send failed). Incoming JSON is parsed into a RongJsonBean. Messages that carry no room
 * either mark earlier messages as read or are stored through addToSQlite, which builds one
 * MessageGreen per type and hands it to messageRefresh for EventBus delivery. Failed sends are
 * resent at once, or queued in errorMessages and drained by an AutoConnectRong thread after a
 * reconnect. The self* identity fields are filled in onStartCommand, and every query and insert
 * depends on them.
 */
package com.zenrafen.live.fuzz.common.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.greendao.gen.MessageGreenDao;
import com.greendao.gen.RelationGreenDao;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.common.LiveKit;
import com.zenrafen.live.fuzz.common.socketio.SocketIM;
import com.zenrafen.live.fuzz.model.bean.EventMessRefresh;
import com.zenrafen.live.fuzz.model.bean.EventRead2;
import com.zenrafen.live.fuzz.model.bean.RongJsonBean;
import com.zenrafen.live.fuzz.model.greendaobean.MessageGreen;
import com.zenrafen.live.fuzz.presenter.CommonPresenter;
import com.zenrafen.live.fuzz.utils.GreenDaoUtil;
import com.zenrafen.live.fuzz.utils.ImageUtils;
import com.zenrafen.live.fuzz.utils.MessageImageAsync;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.RongJsonUtil;

import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

public class ChatService extends Service {
    /**
     * Set in onCreate and pointing at the background looper, so it is null until the service has
     * been created; messageRefresh and the image callbacks also post onto it.
     */
    public static Handler handler;
    public static boolean isInChat = false;
    public static boolean MsgCanRefresh = false;

    /**
     * The logged-in user's identity, reloaded from App on each onStartCommand; selfname is written
     * into every stored MessageGreen and filters the read-receipt query.
     */
    String selfname;
    String selfnickname;
    String selfavator;
    String selfgender;
    /**
     * Scratch list for read receipts; each receipt clears it and then replaces it with the query
     * result.
     */
    List<MessageGreen> updateRead2list = new ArrayList<>();

    HandlerThread handlerThread;
    MessageGreenDao messageGreenDao;
    RelationGreenDao relationGreenDao;
    CommonPresenter commonPresenter;

    /**
     * True from the construction of an AutoConnectRong until its run finishes, so a burst of
     * failures starts at most one reconnect thread at a time.
     */
    boolean isConnecting = false;
    /**
     * Failed sends waiting for a reconnect: appended on the handler thread and drained from the
     * front by the reconnect thread.
     */
    List<MessageContent> errorMessages = new ArrayList<>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Mlog.e("ChatService------------onCreate" + Thread.currentThread());
        messageGreenDao = GreenDaoUtil.messageGreenDao;
        relationGreenDao = GreenDaoUtil.relationGreenDao;
        // A dedicated looper runs parsing and database writes off the main thread, one message at
        // a time in arrival order.
        handlerThread = new HandlerThread("chathandlerthread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            public void handleMessage(Message msg) {
                String jsonString;
                RongJsonBean rongJsonBean;
                switch (msg.what) {
                    // obj is either a MessageContent, which is cast to TextMessage and would throw
                    // for any other content type, or an already extracted JSON String.
                    case 0:
                        if (msg.obj instanceof MessageContent) {
                            MessageContent content = (MessageContent) msg.obj;
                            jsonString = ((TextMessage) content).getContent();
                        } else {
                            jsonString = (String) msg.obj;
                        }

                        rongJsonBean = RongJsonUtil.getRongJsonBean(jsonString);
                        //不是私聊房间Room为空
                        if (TextUtils.isEmpty(rongJsonBean.getRoom())) {
                            Mlog.e(Thread.currentThread() + "消息到达 : " + jsonString);
                            //icon收到已读
                            if (rongJsonBean.getType().equals(RongJsonUtil.sread2type)) {
                                updateRead2list.clear();
                                // Selects every stored row from this sender to self whose read2 is
                                // 0 and whose type is not isecrettype, sets read2 to 1, and writes
                                // each row with its own update before one EventRead2 is posted.
                                QueryBuilder<MessageGreen> queryBuilder = messageGreenDao.queryBuilder();
                                queryBuilder.where(MessageGreenDao.Properties.Selfname.eq(selfname),
                                        MessageGreenDao.Properties.Username.eq(rongJsonBean.getUsername()),
                                        MessageGreenDao.Properties.Type.notEq(RongJsonUtil.isecrettype),
                                        MessageGreenDao.Properties.Read2.eq(0));
                                updateRead2list = queryBuilder.list();

                                for (int i = 0; i < updateRead2list.size(); i++) {
                                    updateRead2list.get(i).setRead2(1);
                                    messageGreenDao.update(updateRead2list.get(i));
                                }

                                EventBus.getDefault().post(new EventRead2());
                            } else {
                                // Every other type without a room is stored as unread, with read
                                // passed as 0.
                                addToSQlite(rongJsonBean, 0);
                            }
                        }
                        break;
                    // Sent messages are only logged and parsed; nothing is stored for them.
                    case 1:
                        MessageContent content = (MessageContent) msg.obj;
                        Mlog.e("消息送出 : " + ((TextMessage) content).getContent());
                        jsonString = ((TextMessage) content).getContent();
                        rongJsonBean = RongJsonUtil.getRongJsonBean(jsonString);
                        break;
                    case -1:
                        MessageContent content1 = (MessageContent) msg.obj;
                        jsonString = ((TextMessage) content1).getContent();
                        Mlog.e("事件送出错误:" + jsonString);
                        rongJsonBean = RongJsonUtil.getRongJsonBean(jsonString);
                        //不在线或者重连中
                        if (LiveKit.senderrorcode == 30001 || (LiveKit.connectcode > 1 && LiveKit.connectcode < 6) || LiveKit.connectcode == -1) {
                            errorMessages.add(content1);
                            if (!isConnecting) {
                                // The constructor runs here on the handler thread, so the next
                                // failure handled already sees isConnecting as true and only
                                // queues its message.
                                new Thread(new AutoConnectRong(rongJsonBean.getUsername())).start();
                            }
                        } else {
                            //在线
                            LiveKit.reSendPrivateMessage(content1, rongJsonBean.getUsername());
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Registering with LiveKit is what routes chat events to this handler; onDestroy undoes it
        // before the looper is stopped.
        LiveKit.addServiceHandler(handler);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Mlog.e("ChatService------------onStartCommand");
        // Routes socket private_message events to LiveKit's listener, so received messages can
        // reach the handler registered in onCreate.
        SocketIM.getInstance().addSocketListener("private_message", LiveKit.privateMessageListener);

        if (commonPresenter == null) {
            commonPresenter = new CommonPresenter();
        }
        // User info is read again on every start command, so a new login is picked up when the
        // service is started again.
        selfname = getApp().getUserInfo().getUsername();
        selfnickname = getApp().getUserInfo().getNickname();
        selfavator = getApp().getUserInfo().getImageUrl();
        selfgender = String.valueOf(getApp().getUserInfo().getGender());
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so this method runs again and refills the identity fields.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        Mlog.e("ChatService------------onDestory");
        // Removing the handler before quitting the looper stops LiveKit from posting to a looper
        // that no longer runs; a Handler drops messages posted after its looper has quit.
        LiveKit.removeServiceHandler(handler);
        handlerThread.getLooper().quit();
        SocketIM.getInstance().removeSocketListener("private_message");
        super.onDestroy();
    }

    public App getApp() {
        return (App) getApplication();
    }

    /**
     * 所有消息类型处理和添加
     *
     * @param rongJsonBean
     */
    public void addToSQlite(RongJsonBean rongJsonBean, int read) {
        long timestamp;
        if (TextUtils.isEmpty(rongJsonBean.getTimestamp())) {
            timestamp = System.currentTimeMillis();
        } else {
            timestamp = Long.parseLong(rongJsonBean.getTimestamp());
        }
        if (rongJsonBean.getType().equals(RongJsonUtil.sgifttype)) {//没打开的礼物消息
            Mlog.e("没打开的礼物消息--------------");
            // An unopened gift also records a relation with the sender, using the value "2".
            GreenDaoUtil.addToRelation(selfname, rongJsonBean.getUsername(), "2");
            MessageGreen messageGreen = new MessageGreen(null, timestamp, selfname,
                    rongJsonBean.getUsername(), rongJsonBean.getNickname(),
                    rongJsonBean.getAvatar(), Integer.parseInt(rongJsonBean.getGender()),
                    rongJsonBean.getMessage(), "0", Integer.parseInt(rongJsonBean.getType()),
                    read, 1, 0);
            messageGreenDao.insert(messageGreen);
            messageRefresh(messageGreen);

        } else if (rongJsonBean.getType().equals(RongJsonUtil.sgiftreceipttype)) {//打开的礼物消息
            Mlog.e("打开的礼物消息--------------");
            // An opened gift stores the amount in the message column instead of the text.
            MessageGreen messageGreen = new MessageGreen(null, timestamp, selfname,
                    rongJsonBean.getUsername(), rongJsonBean.getNickname(),
                    rongJsonBean.getAvatar(), Integer.parseInt(rongJsonBean.getGender()),
                    rongJsonBean.getAmount(), "0", Integer.parseInt(rongJsonBean.getType()),
                    read, 1, 0);
            messageGreenDao.insert(messageGreen);
            messageRefresh(messageGreen);

        } else if (rongJsonBean.getType().equals(RongJsonUtil.simageurltype)) {//图片url
            Mlog.e("图片传url消息-------------");
            // The image downloads asynchronously on the serial executor, so this row is inserted
            // later than rows for messages handled after it.
            MessageImageAsync imageAsync = new MessageImageAsync(App.getContext());
            imageAsync.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, rongJsonBean.getImage());
            imageAsync.setonCompletedListener(new MessageImageAsync.OnCompleteListener() {
                @Override
                public void onComplete(final Bitmap bitmap) {
                    // Posting back to the handler keeps this insert on the same thread as every
                    // other insert.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            String base64 = ImageUtils.BitmaptoBase64(bitmap);
                            MessageGreen messageGreen = new MessageGreen(null, timestamp, selfname,
                                    rongJsonBean.getUsername(), rongJsonBean.getNickname(),
                                    rongJsonBean.getAvatar(), Integer.parseInt(rongJsonBean.getGender()),
                                    rongJsonBean.getMessage(), base64, Integer.parseInt(rongJsonBean.getType()),
                                    read, 1, 0);
                            messageGreenDao.insert(messageGreen);
                            messageRefresh(messageGreen);
                        }
                    });
                }
            });

        } else if (rongJsonBean.getType().equals(RongJsonUtil.simagetype)) {//之前老版本的图片传base64消息
            Mlog.e("之前老版本的图片传base64消息------------");
            // The older format already carries the image string, which is stored without a
            // download.
            MessageGreen messageGreen = new MessageGreen(null, timestamp, selfname,
                    rongJsonBean.getUsername(), rongJsonBean.getNickname(),
                    rongJsonBean.getAvatar(), Integer.parseInt(rongJsonBean.getGender()),
                    rongJsonBean.getMessage(), rongJsonBean.getImage(), Integer.parseInt(rongJsonBean.getType()),
                    read, 1, 0);
            messageGreenDao.insert(messageGreen);
            messageRefresh(messageGreen);

        } else if ((rongJsonBean.getType().equals(RongJsonUtil.svideoFreetype))
                || rongJsonBean.getType().equals(RongJsonUtil.svideoChargetype)
                || (rongJsonBean.getType().equals(RongJsonUtil.svideoSharetype))
                || (rongJsonBean.getType().equals(RongJsonUtil.svideoShareChargetype))) {
            //video:免费的、定时付费、分享免费、定时付费分享免费信息
            Mlog.e(Thread.currentThread() + "视频消息--------------------");
            String videoUrl = rongJsonBean.getMessage();
            // The thumbnail URL swaps the part after the last dot for jpg, for example
            // clips/a.b.mp4 becomes clips/a.b.jpg; a URL with no dot makes substring throw.
            String videoImg = videoUrl.substring(0, videoUrl.lastIndexOf(".")) + ".jpg";
            MessageImageAsync imageAsync = new MessageImageAsync(App.getContext());
            // Video thumbnails use the thread pool, so several can download at once, unlike the
            // serial image path.
            imageAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoImg);
            imageAsync.setonCompletedListener(new MessageImageAsync.OnCompleteListener() {
                @Override
                public void onComplete(final Bitmap bitmap) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //视频分享免费主播新添系统消息
                            if ((rongJsonBean.getType().equals(RongJsonUtil.svideoSharetype))
                                    || rongJsonBean.getType().equals(RongJsonUtil.svideoShareChargetype)) {
                                // Both share types first add a tip row of type ivideoShareTiptype
                                // holding message2, already marked read. It is posted to EventBus
                                // directly and not through messageRefresh, so no delayed badge
                                // refresh is scheduled for it.
                                MessageGreen messageGreen2 = new MessageGreen(null, timestamp, selfname,
                                        rongJsonBean.getUsername(), rongJsonBean.getNickname(),
                                        rongJsonBean.getAvatar(), Integer.parseInt(rongJsonBean.getGender()),
                                        rongJsonBean.getMessage2(), rongJsonBean.getImage(),
                                        RongJsonUtil.ivideoShareTiptype, 1, 1, 1);
                                messageGreenDao.insert(messageGreen2);
                                EventBus.getDefault().post(messageGreen2);
                            }

                            //Message:host+","+message
                            String message;
                            if ((rongJsonBean.getType().equals(RongJsonUtil.svideoSharetype))
                                    || (rongJsonBean.getType().equals(RongJsonUtil.svideoShareChargetype))) {
                                // For example, host h1 and message v.mp4 give the stored text
                                // h1,v.mp4.
                                message = rongJsonBean.getHost() + "," + rongJsonBean.getMessage();
                                //定时付费视频直接按分享免费关注
                                GreenDaoUtil.addToRelation(selfname, rongJsonBean.getHost(), "2");
                                //给主播主动加关注
                                if (!rongJsonBean.getUsername().equals(App.SYSTEM_USER)) {
                                    // commonPresenter is created in onStartCommand, so that method
                                    // must have run before a share message from a non-system
                                    // sender arrives.
                                    commonPresenter.followNoCallBack(selfname, rongJsonBean.getHost());
                                }
                            } else {
                                message = rongJsonBean.getMessage();
                            }
                            Mlog.e("视频Message为：" + message);

                            String base64 = ImageUtils.BitmaptoBase64(bitmap);
                            MessageGreen messageGreen = new MessageGreen(null, timestamp, selfname,
                                    rongJsonBean.getUsername(), rongJsonBean.getNickname(),
                                    rongJsonBean.getAvatar(), Integer.parseInt(rongJsonBean.getGender()),
                                    message, base64, Integer.parseInt(rongJsonBean.getType()),
                                    read, 1, 0);
                            messageGreenDao.insert(messageGreen);
                            messageRefresh(messageGreen);
                            //释放内存
                            bitmap.recycle();
                        }
                    });
                }
            });

        } else if (rongJsonBean.getType().equals(RongJsonUtil.svideoTiptype)) {//主播获得打赏的消息
            Mlog.e("video获得打赏的消息------------");
            MessageGreen messageGreen = new MessageGreen(null, timestamp, selfname,
                    rongJsonBean.getUsername(), rongJsonBean.getNickname(),
                    rongJsonBean.getAvatar(), Integer.parseInt(rongJsonBean.getGender()),
                    rongJsonBean.getMessage(), rongJsonBean.getImage(), Integer.parseInt(rongJsonBean.getType()),
                    read, 1, 0);
            messageGreenDao.insert(messageGreen);
            messageRefresh(messageGreen);

        } else {//其他消息
            // Any type not matched above is stored with its message and image unchanged.
            MessageGreen messageGreen = new MessageGreen(null, timestamp, selfname,
                    rongJsonBean.getUsername(), rongJsonBean.getNickname(),
                    rongJsonBean.getAvatar(), Integer.parseInt(rongJsonBean.getGender()),
                    rongJsonBean.getMessage(), rongJsonBean.getImage(), Integer.parseInt(rongJsonBean.getType()),
                    read, 1, 0);
            Mlog.e("其他消息-------------");
            messageGreenDao.insert(messageGreen);
            messageRefresh(messageGreen);
        }
    }

    /**
     * Posts the stored entity and an EventMessRefresh at once, then a BadageRefresh 800 ms later
     * from the handler thread.
     */
    public void messageRefresh(MessageGreen messageGreen) {
        EventBus.getDefault().post(messageGreen);
        EventBus.getDefault().post(new EventMessRefresh(messageGreen));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new EventMessRefresh.BadageRefresh());
            }
        }, 800);
    }


    /**
     * Blocks the calling thread; an interruption only prints the stack trace and ends the wait
     * early.
     */
    private void sleepAnim(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reconnects, waits 2 s, then resends every queued failed message to its own user. The
     * constructor sets isConnecting on the handler thread so the check on failure sees it
     * immediately.
     */
    class AutoConnectRong implements Runnable {
        String chatusername;

        public AutoConnectRong(String chatusername) {
            isConnecting = true;
            this.chatusername = chatusername;
        }

        @Override
        public void run() {
            Mlog.e("2-5客户端自连接");
            //断开重连
            LiveKit.getTokenToConnect(getApplicationContext());
            sleepAnim(2000);
            Mlog.e(LiveKit.connectcode + "----Socket does not exist重连");

            // Each queued message is resent to the user named in its own content.
            // The list is shared with the handler thread without locking.
            while (errorMessages.size() > 0) {
                Mlog.e("消息队列数量 ： " + errorMessages.size());
                MessageContent queued = errorMessages.get(0);
                String queuedUser = RongJsonUtil.getRongJsonBean(((TextMessage) queued).getContent()).getUsername();
                LiveKit.reSendPrivateMessage(queued, queuedUser);
                // The head is removed only after its resend, so index 0 always points at the next
                // message still waiting.
                errorMessages.remove(0);
            }

            // Cleared only once the list is empty, so failures queued during the drain are picked
            // up by this same loop rather than by a new thread.
            isConnecting = false;
        }

    }

}

/*
 * Runs one call room on the client: it gets a room number from the server, either by answering an
 * incoming discover call or by requesting a friend, and stores it in roomInfo. It then fetches the
 * channel data for that room, hands it to the RoomView, and polls the room status until video
 * connects. The Rx requests subscribe on the io scheduler and report on the Android main thread,
 * where each result becomes a RoomView call or an EventBus post. Failed steps are queued on one
 * single-thread executor, where each task sleeps 3 seconds and then repeats its call. The
 * isFinished flag, set by closeRoom, stops most callbacks and retry chains, and needCheck, cleared
 * by videoConnected, stops status polling.
 */
package com.zenrafen.live.fuzz.presenter;

import android.content.DialogInterface;

import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.common.LocalUserInfo;
import com.zenrafen.live.fuzz.common.dialog.AlertDialogUtil;
import com.zenrafen.live.fuzz.model.bean.ChannelBean;
import com.zenrafen.live.fuzz.model.bean.CheckFollowBean;
import com.zenrafen.live.fuzz.model.bean.CommonBean;
import com.zenrafen.live.fuzz.model.bean.ConsumeCallBean;
import com.zenrafen.live.fuzz.model.bean.DiscoverAnswer;
import com.zenrafen.live.fuzz.model.bean.DiscoverPayBean;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.model.bean.GetRoomBean;
import com.zenrafen.live.fuzz.model.bean.RequestRoomBean;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;
import com.zenrafen.live.fuzz.model.bean.UserLoginBean;
import com.zenrafen.live.fuzz.model.biz.ConsumeBiz;
import com.zenrafen.live.fuzz.model.biz.impl.IConsumeBiz;
import com.zenrafen.live.fuzz.model.greendaobean.BlockListGreen;
import com.zenrafen.live.fuzz.module.everyone.view.RoomView;
import com.zenrafen.live.fuzz.utils.Mlog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RoomPresenter extends CommonPresenter {

    RoomView view;
    /**
     * Shared room state: discoverAnswer and requestFriend overwrite its room number in place.
     * getChannelKey, checkRoom, updateStartDate, closeRoom and consume all read that number, so
     * they only address the right room after one of the first two has succeeded.
     */
    GetRoomBean roomInfo;
    ConsumeBiz consumeBiz;

    /**
     * This executor has one worker thread, and each retry task sleeps 3 s on it before repeating
     * its call, so queued retries run one after another. For example, a channel retry queued right
     * behind a status-check retry starts about 6 s later.
     */
    ExecutorService pool = Executors.newSingleThreadExecutor();
    String selfName;

    /**
     * Guards status polling. It is cleared in videoConnected and never set back here, so once
     * video starts, the checkRoom loop ends at its next step.
     */
    boolean needCheck = true;
    /**
     * Limits closeRoom to one extra attempt after an error. It is never reset, so the presenter
     * makes at most one close retry in its whole life.
     */
    boolean retryClose = false;


    /**
     * The name in myName becomes selfName, the local user sent in most requests. The room bean is
     * kept and mutated, not replaced.
     */
    public RoomPresenter(RoomView v, GetRoomBean getRoomInfo, String myName) {
        view = v;
        consumeBiz = new IConsumeBiz();
        roomInfo = getRoomInfo;
        selfName = myName;
    }


    /**######################      挂电话      #################        */
    public void payCall_end(String username, String calleename, String roomno, String duration, String  statetime){

        // The response body, completion and any error are all discarded, so nothing reaches the
        // view or the retry pool.
        consumeBiz.payCall_end(username,calleename,roomno,duration,statetime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {

                    }
                });
    }


    /**######################        Discorver answer     #################        */
    public void discoverAnswer(final String callname){
        // A failure of the answer request is retried every 3 seconds until the room has closed.
        roomBiz.discoverAnswer(selfName,callname,"1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DiscoverAnswer>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Once closeRoom has set isFinished, an error is dropped instead of
                        // queued, which ends the retry chain.
                        if (isFinished)return;
                        pool.execute(new DiscoverAnswerRunnable(callname));
                    }

                    @Override
                    public void onNext(DiscoverAnswer bean) {
                        if (isFinished)return;
                        Mlog.e("discoverAnswer------"+bean.toString());
                        // Status 1 means the server assigned a room. Its number is stored in
                        // roomInfo, posted on EventBus for the chat room, and then used to fetch
                        // channel data with uid "0". Any other status shows the server's message,
                        // and dismissing the dialog closes the room.
                        if(bean!=null&&bean.getStatus()==1){
                            roomInfo.setRoom_no(bean.getRoom());
                            EventBus.getDefault().post(new EventType.InitChatRoom(bean.getRoom()));
                            // getChannelKey reads the room number from roomInfo, so the setRoom_no
                            // call above has to come first.
                            getChannelKey("0");
                        }else{
                            AlertDialogUtil.showAlert(App.getCurrentActivity(), bean.getMsg(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    view.closeRoom(1002);
                                }
                            });
                        }
                    }
                });
    }


    /**
     * Retry task for discoverAnswer, run on pool. The repeated request is asynchronous, so the
     * pool thread is free again as soon as it has been issued.
     */
    class DiscoverAnswerRunnable implements Runnable{

        String username;

        DiscoverAnswerRunnable(String username){
            this.username = username;
        }

        @Override
        public void run() {
            sleep3000();
            discoverAnswer(username);
        }
    }

    /**#################      Discover 消耗通话费  #################        */
    public void consume_discoverCall(String username,String calledUid){
        consumeBiz.consume_discoverCall(username,selfName,calledUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ConsumeCallBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ConsumeCallBean discoverCall) {
                        // Only success 1 counts: the returned token total replaces the one in the
                        // locally stored user info, which is saved before "41" is passed to
                        // App.actionUser. Any other value and any error leave the stored info
                        // unchanged.
                        if(discoverCall.getSuccess()==1){
                            UserLoginBean userLoginBean = LocalUserInfo.getUserInfo();
                            userLoginBean.setTokens(discoverCall.getTokens());
                            LocalUserInfo.saveUserInfo(userLoginBean);
                            App.actionUser("41");
                        }
                    }
                });
    }

    /**
     #################      Discover 收费  #################        */
    public void consume_discoverPayCall(String username,String calledUid){

        // All three outcomes reach the view. Success 1 calls paySuccess with the whole bean. Any
        // other server value goes to payFailed as the code, for example success 0 gives
        // payFailed(0, message). A transport error gives payFailed(1001, exception message).
        consumeBiz.consume_discoverPayCall(username,selfName,calledUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DiscoverPayBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.payFailed(1001,e.getMessage());
                    }

                    @Override
                    public void onNext(DiscoverPayBean bean) {
                        if(bean.getSuccess()==1){
                            view.paySuccess(bean);
                        }else{
                            view.payFailed(bean.getSuccess(),bean.getMessage());
                        }
                    }
                });
    }



    /**###################     1 请求好友接口 获取channel ########        */
    public void requestFriend(final String username){
        // This check makes a retry task that fires after closeRoom do nothing.
        if (isFinished)return;
        roomBiz.requestFriend(selfName,username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RequestRoomBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (isFinished)return;
                        // Errors are retried every 3 s with the same username for as long as the
                        // room is open.
                        pool.execute(new RequestFriend(username));
                    }

                    @Override
                    public void onNext(RequestRoomBean bean) {
                        if (isFinished)return;
                        // A null bean or any status other than 1 is treated like an error and
                        // retried. On status 1, freetime2 is set to -1 before the channel fetch,
                        // which the discover-answer path does not do.
                        if(bean!=null&&bean.getStatus()==1){
                            roomInfo.setRoom_no(bean.getRoom());
                            roomInfo.setFreetime2(-1);
                            getChannelKey("0");
                        }else{
                            pool.execute(new RequestFriend(username));
                        }

                    }
                });
    }

    /**
     * Retry task for requestFriend. It sleeps 3 s on pool and then repeats the request for the
     * stored username.
     */
    class RequestFriend implements Runnable{

        String username;

        RequestFriend(String username){
            this.username = username;
        }

        @Override
        public void run() {
            sleep3000();
            requestFriend(username);
        }
    }


    /**############    2  使用channel接口,获取流地址 , 失败就重试  #########       */
    public void getChannelKey(final String uid){
        // Sends uid with the current room number. A non-null result hands its recording value to
        // view.joinChannel. A null result or an error queues another attempt 3 s later, until the
        // room is closed.
        roomBiz.getChannelKey(uid,roomInfo.getRoom_no())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ChannelBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();
                        if (isFinished)return;
                        pool.execute(new GetChannelKeyRunnable(uid));
                    }

                    @Override
                    public void onNext(ChannelBean channelBean) {
                        if (isFinished)return;
                        if(channelBean!=null){
                            view.joinChannel(channelBean.getRecording());
                        }else{
                            pool.execute(new GetChannelKeyRunnable(uid));
                        }
                    }
                });
    }


    /**
     * Retry task for getChannelKey. It keeps the same uid, so both the answer path and the friend
     * path keep retrying with "0".
     */
    class GetChannelKeyRunnable implements Runnable{

        String uid;

        GetChannelKeyRunnable(String uid){
            this.uid = uid;
        }

        @Override
        public void run() {
            sleep3000();
            getChannelKey(uid);
        }
    }


    /**####################        开始使用房间     #################        */

    public void startUseRoom(){
        // Only a successful response starts status polling. An error is ignored, with no retry, so
        // in that case checkRoom is never reached from here.
        roomBiz.usingRoom(roomInfo.getRoom_no(),selfName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultStatus>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ResultStatus resultStatus) {
                        if (isFinished)return;
                        checkRoom();
                    }
                });
    }

    /**####################        check房间状态     #################        */

    private void checkRoom(){
        // Each response either closes the room or queues the next check, so the server gets
        // roughly one status request every 3 s plus network time while polling lasts.
        roomBiz.checkRoom(roomInfo.getRoom_no())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultStatus>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        Mlog.e("\u68c0\u6d4b\u623f\u95f4\u72b6\u6001\u9519\u8bef\uff0c\u91cd\u65b0\u68c0\u67e5");
                        if (isFinished)return;
                        // Error retries go through CheckRoomRunnable, which checks needCheck again
                        // after its sleep.
                        pool.execute(new CheckRoomRunnable());
                    }

                    @Override
                    public void onNext(ResultStatus resultStatus) {
                        if (isFinished)return;
                        if(resultStatus!=null){
                            int result = resultStatus.getStatus();
                            Mlog.e("\u68c0\u67e5\u623f\u95f4\u72b6\u6001\u4e3a<"+result+">");
                            // When needCheck is already false, the status is only logged and no
                            // further check is queued, so the loop ends.
                            if(needCheck){
                                switch(result){
                                    // States 3, 4 and 5 close the room with code 1000 and end the
                                    // loop. Any other state, for example 2, queues another check.
                                    case 3:
                                    case 4:
                                    case 5:
                                        Mlog.e("\u5173\u95ed\u623f\u95f4");
                                        view.closeRoom(1000);
                                        break;
                                    default: //继续循环
                                        pool.execute(new CheckRoomRunnable());
                                        break;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * needCheck is read after the 3 s sleep, so video connecting during the sleep cancels the
     * pending check.
     */
    class CheckRoomRunnable implements Runnable{

        @Override
        public void run() {
            sleep3000();
            if (needCheck){
                checkRoom();
            }
        }
    }

    /**####################        视频开始后调用     #################        */
    public void videoConnected(){
        // needCheck is cleared before the two requests so that any poll task already queued sees
        // it. The follow check and the billing-start update then run independently of each other.
        needCheck = false;
        checkFollow();
        updateStartDate();
    }


    /**#################      查关注     #################        */
    public void checkFollow(){
        // Asks about the follow relation between selfName and the user named in roomInfo, using
        // the subscriber below for the result.
        checkIfFollow(selfName,roomInfo.getName(), new Subscriber<CheckFollowBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (isFinished)return;
                pool.execute(new CheckFollowRunnable());
            }

            @Override
            public void onNext(CheckFollowBean bean) {
                if (isFinished)return;
                if(bean!=null){
                    int msg = bean.getMessage();
                    // Any non-zero message is posted as true and zero as false. For example, a
                    // message of 1 posts FollowStatus(name, true). A null bean is retried after 3
                    // s.
                    EventBus.getDefault().post(new EventType.FollowStatus(roomInfo.getName(),msg!=0));
                }else{
                    pool.execute(new CheckFollowRunnable());
                }

            }
        });
    }

    /**
     * Retry task for checkFollow, run on pool after a 3 s sleep.
     */
    class CheckFollowRunnable implements Runnable{

        @Override
        public void run() {
            sleep3000();
            checkFollow();
        }
    }



    /**
     #################      更新开始计费时间     #################        */
    public void updateStartDate(){
        // Sends only the room number. The response is just logged, and errors are ignored with no
        // retry.
        roomBiz.updateRoomDate(roomInfo.getRoom_no())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultStatus>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ResultStatus resultStatus) {
                        Mlog.e("\u5bf9\u8bdd\u5f00\u59cb\u65f6\u95f4\u5df2\u66f4\u65b0");
                    }
                });
    }

    /**#################     Close Room  #################        */
    public void closeRoom(){
        // isFinished is set before the request, so every pending callback and retry task stops at
        // its next isFinished check, even if this close request fails.
        isFinished = true;
        roomBiz.closeRoom(roomInfo.getRoom_no(),selfName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultStatus>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the first error triggers a second closeRoom. Because retryClose
                        // stays true, an error on that retry ends the attempt silently.
                        if (!retryClose){
                            Mlog.e("\u5173\u95ed\u623f\u95f4\u9519\u8bef,\u91cd\u8bd5\u4e00\u6b21");
                            retryClose = true;
                            closeRoom();
                        }
                    }

                    @Override
                    public void onNext(ResultStatus resultStatus) {
                        Mlog.e("\u5df2\u786e\u8ba4\u79bb\u5f00");
                    }
                });
    }


    /**#################      举报退出     #################        */
    public void reportAbuse(String desp){
        // This request uses a Retrofit Call with enqueue instead of an Rx subscriber, and the
        // report names the room's user and the room number.
        Call<ResultStatus> call = roomBiz.reportAbuse(roomInfo.getName(),roomInfo.getRoom_no(),desp);
        call.enqueue(new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                // onResponse runs for any HTTP reply, whatever its status code, so a block entry
                // pairing selfName with the reported user is stored whenever the server answered.
                // A transport failure below skips the entry, but both paths close the room with
                // 1002.
                blockListGreenDao.insert(new BlockListGreen(null,selfName,roomInfo.getName()));
                view.closeRoom(1002);
            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {
                view.closeRoom(1002);
            }
        });
    }




    /**#################     消耗token  #################        */
    public void consume(){
        // Charges selfName for the current room. Each response logs its message and then refreshes
        // the token count through getTokens.
        consumeBiz.consume(selfName,roomInfo.getRoom_no())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultStatus>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // An error queues another consume attempt 3 s later on the shared pool.
                        pool.execute(new ConsumeRunnable());
                    }

                    @Override
                    public void onNext(ResultStatus resultStatus) {
                        if (isFinished)return;
                        Mlog.e("consume message : "+resultStatus.getMessage());
                        getTokens(selfName);
                    }
                });
    }

    /**
     * Retry task for consume. It sleeps 3 s and then sends the charge again.
     */
    class ConsumeRunnable implements Runnable{

        @Override
        public void run() {
            sleep3000();
            consume();
        }
    }

    /**
     * The result is handed to view.updateData. When username differs from selfName, the bean is
     * marked with notSelf first. Errors are only logged.
     */
    public void getTokens(String username) {
        userBiz.getTokens(username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mlog.e("\u5237\u65b0tokens\u5931\u8d25");
                    }

                    @Override
                    public void onNext(CommonBean bean) {
                        if (isFinished)return;
                        if(!selfName.equals(username)){
                            bean.notSelf();
                        }
                        view.updateData(bean);
                    }
                });
    }


    /**
     * Called only from the retry runnables, so it blocks the pool thread, never the main thread.
     * An interrupt ends the wait early and the retry proceeds at once.
     */
    private void sleep3000(){
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}

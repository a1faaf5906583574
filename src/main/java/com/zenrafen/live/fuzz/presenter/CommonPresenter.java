/*
 * Base presenter for follow, block, screenshot notices and user lookups, extended by
 * ChatHistoryPresenter. follow and unFollow enqueue Retrofit calls. When a response body arrives,
 * they update the local relation table through GreenDaoUtil, post FollowStatus on the default
 * EventBus and notify an optional callback. block and unBlock mirror the change in the greenDAO
 * block list and post EventMessRefresh. checkIfFollow and the user-info methods subscribe the
 * caller's Subscriber on io with delivery on the main thread. finish sets isFinished, which
 * methods here never read; subclasses check it.
 */
package com.zenrafen.live.fuzz.presenter;

import com.greendao.gen.BlockListGreenDao;
import com.zenrafen.live.fuzz.model.bean.EventMessRefresh;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;
import com.zenrafen.live.fuzz.model.biz.FollowBiz;
import com.zenrafen.live.fuzz.model.biz.RoomBiz;
import com.zenrafen.live.fuzz.model.biz.UserInfoBiz;
import com.zenrafen.live.fuzz.model.biz.impl.IFollowBiz;
import com.zenrafen.live.fuzz.model.biz.impl.IRoomBiz;
import com.zenrafen.live.fuzz.model.biz.impl.IUserInfoBiz;
import com.zenrafen.live.fuzz.model.greendaobean.BlockListGreen;
import com.zenrafen.live.fuzz.utils.GreenDaoUtil;
import com.zenrafen.live.fuzz.utils.Mlog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommonPresenter {
    boolean isFinished = false;
    RoomBiz roomBiz;
    FollowBiz followBiz;
    UserInfoBiz userBiz;
    /**
     * Read from GreenDaoUtil's static field when the presenter is built, so that field must
     * already be set before any presenter is constructed.
     */
    BlockListGreenDao blockListGreenDao;

    public CommonPresenter() {
        roomBiz = new IRoomBiz();
        followBiz = new IFollowBiz();
        userBiz = new IUserInfoBiz();
        blockListGreenDao = GreenDaoUtil.blockListGreenDao;
    }

    /**
     * Pass to compose to get the same io-then-main threading that the methods below write out by
     * hand.
     */
    public static <T> Observable.Transformer<T,T> io_main(){
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> tObservable) {
                return tObservable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * The outcome is only logged, with type in the success line. There is no retry and no callback
     * to the caller.
     */
    public void uploadScreenshot(String filehash, String username,
                                 String username2, String chatRoomNo, String screenid, String type) {
        Call<ResultStatus> call = roomBiz.uploadScreenshot(filehash, username, username2, chatRoomNo, screenid, type);
        call.enqueue(new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                Mlog.e("已完成通知" + type);
            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {
                Mlog.e("通知失败，" + t.getMessage());
            }
        });
    }

    /**
     * onSuccess receives the raw Retrofit Response. onFailed receives the throwable's message,
     * which may be null.
     */
    public interface FollowCallBack {
        void onSuccess(Response resultStatus);

        void onFailed(String msg);
    }

    public void follow(String username, String blockUserName) {
        // Same as the three-argument form with no callback; the local update and event still
        // happen.
        follow(username, blockUserName, null);
    }

    public void follow(String username, String blockUserName, FollowCallBack followCallBack) {
        Call<ResultStatus> call = followBiz.follow(username, blockUserName);
        call.enqueue(new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                // Retrofit leaves body null for an unsuccessful HTTP status. Such a response
                // changes nothing and calls neither callback method, so the caller waits in vain.
                if (response.body() != null) {
                    Mlog.e(response.body().getMessage());
                    // The local row is written before the event is posted and before the callback
                    // runs.
                    GreenDaoUtil.addToRelation(username,blockUserName,"2");
                    EventBus.getDefault().post(new EventType.FollowStatus(blockUserName,true));
                    if (followCallBack != null)
                        followCallBack.onSuccess(response);
                }
            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {
                t.printStackTrace();
                if (followCallBack != null)
                    followCallBack.onFailed(t.getMessage());
            }
        });
    }

    /**
     * Sends the same follow request but skips the local table, the event and any callback.
     * Failures are only printed.
     */
    public void followNoCallBack(String username, String blockUserName) {
        Call<ResultStatus> call = followBiz.follow(username, blockUserName);
        call.enqueue(new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {

            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    public void unFollow(String username, String blockUserName) {
        unFollow(username, blockUserName, null);
    }

    public void unFollow(String username, String blockUserName, FollowCallBack followCallBack) {
        Call<ResultStatus> call = followBiz.unFollow(username, blockUserName);
        call.enqueue(new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                if (response.body() != null) {
                    Mlog.e(response.body().getMessage());
                    // The order is reversed from follow: the event is posted before the local row
                    // is deleted.
                    EventBus.getDefault().post(new EventType.FollowStatus(blockUserName,false));
                    GreenDaoUtil.deleteToRelation(username,blockUserName,"2");
                    if (followCallBack != null)
                        followCallBack.onSuccess(response);
                }
            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {
                t.printStackTrace();
                if (followCallBack != null)
                    followCallBack.onFailed(t.getMessage());
            }
        });
    }

    public void block(String selfname, String blockUserName) {
        Call<ResultStatus> call = followBiz.block(selfname, blockUserName);
        call.enqueue(new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                // Unlike follow, the local insert and the event happen on any response, including
                // one with no body. Only a network failure skips them.
                if (response.body() != null) {
                    Mlog.e(response.body().getMessage());
                }
                blockListGreenDao.insert(new BlockListGreen(null, selfname, blockUserName));
                EventBus.getDefault().post(new EventMessRefresh());
            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    public void unBlock(String selfname, String blockUserName) {
        Call<ResultStatus> call = followBiz.unBlock(selfname, blockUserName);
        call.enqueue(new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                if (response.body() != null) {
                    Mlog.e(response.body().getMessage());
                }
                // Only the first matching row is deleted. If the same pair was inserted twice, one
                // row remains after this.
                QueryBuilder<BlockListGreen> query = blockListGreenDao.queryBuilder();
                query.where(BlockListGreenDao.Properties.Selfname.eq(selfname),
                        BlockListGreenDao.Properties.Blockusername.eq(blockUserName));
                List<BlockListGreen> blockListGreenList = query.list();
                if (!blockListGreenList.isEmpty()) {
                    blockListGreenDao.delete(blockListGreenList.get(0));
                }
                EventBus.getDefault().post(new EventMessRefresh());
            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * The Subscriber is raw, so the caller must accept whatever type followBiz emits. No
     * isFinished check is made here.
     */
    public void checkIfFollow(String selfName, String username, Subscriber subscriber) {
        followBiz.checkIfFollow(selfName, username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getUserInfo(String username, String selfname, Subscriber subscriber) {
        userBiz
                .getUserInfo(username, selfname)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getUserInfo2(String username, Subscriber subscriber) {
        // Unlike getUserInfo and getUserInfo3, this lookup sends no selfname.
        userBiz
                .getUserInfo2(username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getUserInfo3(String username, String selfname, Subscriber subscriber) {
        userBiz
                .getUserInfo3(username,selfname)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sets the flag that subclass callbacks, such as ChatHistoryPresenter's refresh calls, check.
     * Requests already sent are not cancelled.
     */
    public void finish() {
        isFinished = true;
    }
}

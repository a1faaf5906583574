/*
 * Wraps the follow-and-block HTTP API for callers in two styles. follow, unFollow, block and
 * unBlock only build a Retrofit Call, which the caller must execute or enqueue itself. The list
 * and query methods wrap a blocking call.execute() in an RxJava Observable, which emits one result
 * and then completes. The paged list requests share one pattern: an MD5 hash of the username plus
 * a fixed suffix, the page number and size from the given PageBean, and an integer type that
 * selects the list.
 */
package com.zenrafen.live.fuzz.model.biz.impl;

import com.zenrafen.live.fuzz.api.FollowAndBlockApiService;
import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.model.bean.BlockedList;
import com.zenrafen.live.fuzz.model.bean.CheckFollowBean;
import com.zenrafen.live.fuzz.model.bean.CommonBean;
import com.zenrafen.live.fuzz.model.bean.FollowUserBean;
import com.zenrafen.live.fuzz.model.bean.PageBean;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;
import com.zenrafen.live.fuzz.model.bean.SimpleFriend;
import com.zenrafen.live.fuzz.model.biz.FollowBiz;
import com.zenrafen.live.fuzz.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

import rx.Observable;
import rx.Subscriber;

/**
 * 关注、拉黑等业务模型
 * <p/>
 * 1.关注、拉黑操作直接返回{@link FollowAndBlockApiService}服务的Call对象
 * 2.列表与查询类请求在业务模型中执行，返回一个Observable对象
 */
public class IFollowBiz implements FollowBiz {

    /**
     * 关注、拉黑与网络交互的API
     */
    FollowAndBlockApiService service = ServiceGenerator.
            createService(FollowAndBlockApiService.class);

    /**
     * Nothing is sent here; the returned Call runs only when the caller executes or enqueues it.
     * follow and unFollow hit the same endpoint, and only the flag differs: "1" here, "0" in
     * unFollow.
     */
    @Override
    public Call<ResultStatus> follow(String username, String otherName) {
        return service.follow(username, otherName, "1", App.HS2);
    }

    /**
     * Same endpoint as follow, with the flag "0" marking the relationship to be removed.
     */
    @Override
    public Call<ResultStatus> unFollow(String username, String otherName) {
        return service.follow(username, otherName, "0", App.HS2);
    }

    /**
     * Block and unBlock share one endpoint, like follow and unFollow; "1" sets the block and
     * unBlock passes "0".
     */
    @Override
    public Call<ResultStatus> block(String selfName, String otherName) {
        return service.block(selfName, otherName, "1", App.HS2);
    }

    /**
     * Returns an unexecuted Call with the flag "0"; the caller decides the thread and when it
     * runs.
     */
    @Override
    public Call<ResultStatus> unBlock(String selfName, String otherName) {
        return service.block(selfName, otherName, "0", App.HS2);
    }

    /**
     * Observable.create defers the work, so nothing is requested until subscription, and every new
     * subscription sends a fresh request. The request runs on whatever thread subscribes, because
     * call.execute() blocks, so callers normally subscribe on a background scheduler.
     */
    @Override
    public Observable<ArrayList<FollowUserBean>> getHistory(final String username, final PageBean page) {
        Observable<ArrayList<FollowUserBean>> observable = Observable.create(new Observable.OnSubscribe<ArrayList<FollowUserBean>>() {
            @Override
            public void call(Subscriber<? super ArrayList<FollowUserBean>> subscriber) {
                /**
                 * 请求校验用的hash
                 */
                String hash = Utils.makeMD5(username + "_s3nd1ng10");

                // The map keys become the request's parameters as given; the four paged list
                // methods build identical maps except for the type value.
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("username", username);
                params.put("hash", hash);
                // page.nextPage() is evaluated only when the Observable is subscribed, not when
                // getHistory is called. Subscribing twice to one returned Observable therefore
                // calls nextPage twice.
                params.put("pageNo", page.nextPage());
                params.put("pageSize", page.getPageSize());
                // The value 3 is also used by getFriends, but there it goes to getList; here it
                // goes to getChatHistory, so the endpoint, not the type alone, decides the result.
                params.put("type", 3);
                params.put("hs2", App.HS2);


                /**
                 * type=3, 请求历史会话
                 */
                Call<ArrayList<FollowUserBean>> call = service
                        .getChatHistory(params);

                // Starts as null so that a missing body reaches the subscriber as null. In
                // Retrofit 2, body() returns null for a non-2xx response, and that case is emitted
                // through onNext, not onError.
                ArrayList<FollowUserBean> bean = null;
                try {
                    bean = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    return;
                }

                // Emits exactly one value, possibly null, then completes, so subscribers should
                // null-check before using the list.
                subscriber.onNext(bean);

                subscriber.onCompleted();
            }
        });

        return observable;
    }

    /**
     * Same flow as getHistory, but it calls getList with type 3. getList picks its list by type: 3
     * here, 1 in getFollowing and 2 in getFollower.
     */
    @Override
    public Observable<ArrayList<FollowUserBean>> getFriends(final String username, final PageBean page) {
        Observable<ArrayList<FollowUserBean>> observable = Observable.create(new Observable.OnSubscribe<ArrayList<FollowUserBean>>() {
            @Override
            public void call(Subscriber<? super ArrayList<FollowUserBean>> subscriber) {
                /**
                 * 请求校验用的hash
                 */
                String hash = Utils.makeMD5(username + "_s3nd1ng10");

                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("username", username);
                params.put("hash", hash);
                // As in every paged method, the page number comes from the caller's PageBean at
                // subscription time.
                params.put("pageNo", page.nextPage());
                params.put("pageSize", page.getPageSize());
                params.put("type", 3);
                params.put("hs2", App.HS2);

                /**
                 * type=3, 请求互相关注的好友
                 */
                Call<ArrayList<FollowUserBean>> call = service.getList(params);

                // Errors are handled as in getHistory: an IOException goes to onError, and an HTTP
                // error without a body is emitted as null.
                ArrayList<FollowUserBean> bean = null;
                try {
                    bean = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    return;
                }


                subscriber.onNext(bean);

                subscriber.onCompleted();
            }
        });

        return observable;
    }

    /**
     * Same as getFriends except for type 1, which getList uses for the following list.
     */
    @Override
    public Observable<ArrayList<FollowUserBean>> getFollowing(final String username, final PageBean page) {
        Observable<ArrayList<FollowUserBean>> observable = Observable.create(new Observable.OnSubscribe<ArrayList<FollowUserBean>>() {
            @Override
            public void call(Subscriber<? super ArrayList<FollowUserBean>> subscriber) {
                /**
                 * 请求校验用的hash
                 */
                String hash = Utils.makeMD5(username + "_s3nd1ng10");

                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("username", username);
                params.put("hash", hash);
                params.put("pageNo", page.nextPage());
                params.put("pageSize", page.getPageSize());
                // Changing this value changes which list getList returns, while the request shape
                // stays the same.
                params.put("type", 1);
                params.put("hs2", App.HS2);

                /**
                 * type=1, 是关注列表
                 */
                Call<ArrayList<FollowUserBean>> call = service.
                        getList(params);

                // A transport failure ends in onError; a response without a body is passed on as
                // null.
                ArrayList<FollowUserBean> bean = null;
                try {
                    bean = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    return;
                }

                subscriber.onNext(bean);

                subscriber.onCompleted();
            }
        });

        return observable;
    }

    /**
     * Same flow again, with type 2 selecting the follower list from getList.
     */
    @Override
    public Observable<ArrayList<FollowUserBean>> getFollower(final String username, final PageBean page) {
        Observable<ArrayList<FollowUserBean>> observable = Observable.create(new Observable.OnSubscribe<ArrayList<FollowUserBean>>() {
            @Override
            public void call(Subscriber<? super ArrayList<FollowUserBean>> subscriber) {
                /**
                 * 请求校验用的hash
                 */
                String hash = Utils.makeMD5(username + "_s3nd1ng10");

                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("username", username);
                params.put("hash", hash);
                params.put("pageNo", page.nextPage());
                params.put("pageSize", page.getPageSize());
                params.put("type", 2);
                params.put("hs2", App.HS2);

                /**
                 * type=2, 是粉丝列表
                 */
                Call<ArrayList<FollowUserBean>> call = service
                        .getList(params);

                // Error handling matches the other paged methods.
                ArrayList<FollowUserBean> bean = null;
                try {
                    bean = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    return;
                }

                subscriber.onNext(bean);

                subscriber.onCompleted();
            }
        });

        return observable;
    }

    /**
     * Neither paging nor a hash is sent; only the username and App.HS2 go to getBlockList.
     */
    @Override
    public Observable<BlockedList> getBlocked(final String username) {
        Observable<BlockedList> observable = Observable.create(new Observable.OnSubscribe<BlockedList>() {
            @Override
            public void call(Subscriber<? super BlockedList> subscriber) {
                Call<BlockedList> call = service
                        .getBlockList(username, App.HS2);

                // On IOException the exception is only printed, and bean stays null. The
                // subscriber then still gets onNext(null) followed by onCompleted, never onError,
                // so a network failure looks the same as an empty body.
                BlockedList bean = null;
                try {
                    bean = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                subscriber.onNext(bean);

                subscriber.onCompleted();
            }
        });

        return observable;
    }

    /**
     * Unlike getBlocked, a transport failure here reaches the subscriber through onError.
     */
    @Override
    public Observable<CheckFollowBean> checkIfFollow(final String selfName, final String otherName) {
        Observable<CheckFollowBean> observable = Observable.create(new Observable.OnSubscribe<CheckFollowBean>() {
            @Override
            public void call(Subscriber<? super CheckFollowBean> subscriber) {
                Call<CheckFollowBean> call = service
                        .checkIfFollow(selfName, otherName, App.HS2);

                // A non-2xx response still gives a null result through onNext.
                CheckFollowBean result = null;
                try {
                    result = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    return;
                }

                subscriber.onNext(result);

                subscriber.onCompleted();
            }
        });

        return observable;
    }

    /**
     * Like getBlocked, IOException is swallowed: the subscriber sees onNext(null) and onCompleted
     * for both a network failure and a missing body.
     */
    @Override
    public Observable<CommonBean> getFollowerCount(final String username) {
        Observable<CommonBean> observable = Observable.create(new Observable.OnSubscribe<CommonBean>() {
            @Override
            public void call(Subscriber<? super CommonBean> subscriber) {
                Call<CommonBean> call = service
                        .getFollowCount(username, App.HS2);

                // Stays null unless execute() returns a response with a parsed body.
                CommonBean bean = null;
                try {
                    bean = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                subscriber.onNext(bean);

                subscriber.onCompleted();
            }
        });

        return observable;
    }

    /**
     * Returns a plain List of SimpleFriend rather than a paged ArrayList; no page or hash
     * parameters are sent.
     */
    @Override
    public Observable<List<SimpleFriend>> getFollowerList(final String username) {
        Observable<List<SimpleFriend>> observable = Observable.create(new Observable.OnSubscribe<List<SimpleFriend>>() {
            @Override
            public void call(Subscriber<? super List<SimpleFriend>> subscriber) {
                Call<List<SimpleFriend>> call = service
                        .getFollowerList(username, App.HS2);

                // On failure the subscriber receives null, not an error, as in getFollowerCount.
                List<SimpleFriend> bean = null;
                try {
                    bean = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                subscriber.onNext(bean);

                subscriber.onCompleted();
            }
        });

        return observable;
    }
}

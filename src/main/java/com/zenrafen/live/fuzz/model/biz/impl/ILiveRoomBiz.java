/*
 * Wraps the live room HTTP API for callers. Queries and room setup requests run a blocking
 * Retrofit call inside an Observable that emits one value and then completes when subscribed. Room
 * state actions, such as the heartbeat, updates, removal, tracking, leaving and reports, return an
 * unexecuted Call for the caller to run. Every request appends App.HS2 as its last argument.
 * Failure handling differs by method: some send IOException to onError, and most emit null and
 * complete.
 */
package com.zenrafen.live.fuzz.model.biz.impl;

import com.zenrafen.live.fuzz.api.LiveRoomApiService;
import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.model.bean.BeatBean;
import com.zenrafen.live.fuzz.model.bean.ChannelBean;
import com.zenrafen.live.fuzz.model.bean.CommonBean;
import com.zenrafen.live.fuzz.model.bean.GetLiveBean;
import com.zenrafen.live.fuzz.model.bean.LiveUidBean;
import com.zenrafen.live.fuzz.model.bean.LiveWatchingBean;
import com.zenrafen.live.fuzz.model.bean.LiverBean;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;
import com.zenrafen.live.fuzz.model.biz.LiveRoomBiz;

import java.io.IOException;

import retrofit2.Call;

import rx.Observable;
import rx.Subscriber;

/**
 * 直播相关
 */
public class ILiveRoomBiz implements LiveRoomBiz {

    /**
     * Created once per ILiveRoomBiz instance when the object is constructed, and shared by all of
     * its methods.
     */
    LiveRoomApiService service = ServiceGenerator.createService(LiveRoomApiService.class);

    /**
     * Passes the flag "1" with the username; nothing is requested until the returned Observable is
     * subscribed.
     */
    @Override
    public Observable<CommonBean> queryLive(final String username) {

        Observable<CommonBean> result = Observable.create(new Observable.OnSubscribe<CommonBean>() {
            @Override
            public void call(Subscriber<? super CommonBean> subscriber) {
                Call<CommonBean> call = service.queryLive(username, "1", App.HS2);

                // If execute() throws, response stays null and is still emitted.
                CommonBean response = null;
                try {
                    response = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The subscriber gets onNext(null) then onCompleted for both an IOException and a
                // non-2xx response without a body, so it must null-check.
                subscriber.onNext(response);

                subscriber.onCompleted();
            }
        });

        return result;
    }

    /**
     * One of the few methods in this class that turns an IOException into onError instead of
     * emitting null.
     */
    @Override
    public Observable<ResultStatus> requestLive(final String username) {

        Observable<ResultStatus> result = Observable.create(new Observable.OnSubscribe<ResultStatus>() {
            @Override
            public void call(Subscriber<? super ResultStatus> subscriber) {
                Call<ResultStatus> call = service.
                        requestLive(username, App.HS2);

                ResultStatus response = null;
                try {
                    response = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    // The return after onError keeps onNext and onCompleted from running after the
                    // terminal event.
                    subscriber.onError(e);
                    return;
                }
                subscriber.onNext(response);

                subscriber.onCompleted();
            }
        });

        return result;
    }

    /**
     * Sends both names unchanged; failures show up as a null CommonBean, not as an error.
     */
    @Override
    public Observable<CommonBean> requestLiveWithFriend(final String selfName, final String friendName) {

        Observable<CommonBean> result = Observable.create(new Observable.OnSubscribe<CommonBean>() {
            @Override
            public void call(Subscriber<? super CommonBean> subscriber) {
                Call<CommonBean> call = service.
                        requestLiveWithFriend(selfName, friendName, App.HS2);

                CommonBean response = null;
                try {
                    response = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(response);

                subscriber.onCompleted();
            }
        });

        return result;
    }

    /**
     * Same pattern as requestLiveWithFriend, with only the caller's name.
     */
    @Override
    public Observable<CommonBean> requestLivePrivate(final String selfName) {

        Observable<CommonBean> result = Observable.create(new Observable.OnSubscribe<CommonBean>() {
            @Override
            public void call(Subscriber<? super CommonBean> subscriber) {
                Call<CommonBean> call = service.
                        requestLivePrivate(selfName, App.HS2);

                CommonBean response = null;
                try {
                    response = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(response);

                subscriber.onCompleted();
            }
        });

        return result;
    }

    /**
     * ids and t are passed through unchanged; this method applies no formatting or checks to them.
     */
    @Override
    public Observable<CommonBean> requestLiveSecret(final String selfName, final String ids, final String t) {
        Observable<CommonBean> result = Observable.create(new Observable.OnSubscribe<CommonBean>() {
            @Override
            public void call(Subscriber<? super CommonBean> subscriber) {
                Call<CommonBean> call = service.
                        requestLiveSecret(selfName, ids, t, App.HS2);

                CommonBean response = null;
                try {
                    response = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(response);

                subscriber.onCompleted();
            }
        });

        return result;
    }

    /**
     * getLive and getNewLive share the service's getLive endpoint. This one sends "0" for both the
     * flag and the room argument.
     */
    @Override
    public Observable<GetLiveBean> getLive(final String username) {

        Observable<GetLiveBean> result = Observable.create(new Observable.OnSubscribe<GetLiveBean>() {
            @Override
            public void call(Subscriber<? super GetLiveBean> subscriber) {
                Call<GetLiveBean> call = service.getLive(username, "0", "0", App.HS2);

                GetLiveBean response = null;
                try {
                    response = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(response);

                subscriber.onCompleted();
            }
        });

        return result;
    }

    /**
     * Sends "1" and a real roomNo to the same endpoint as getLive; for example, roomNo "42" goes
     * out where getLive sends "0".
     */
    @Override
    public Observable<GetLiveBean> getNewLive(final String username, final String roomNo) {

        Observable<GetLiveBean> result = Observable.create(new Observable.OnSubscribe<GetLiveBean>() {
            @Override
            public void call(Subscriber<? super GetLiveBean> subscriber) {
                Call<GetLiveBean> call = service.getLive(username, "1", roomNo, App.HS2);

                GetLiveBean response = null;
                try {
                    response = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(response);

                subscriber.onCompleted();
            }
        });

        return result;
    }

    /**
     * Errors propagate: an IOException reaches onError, and only a response without a body yields
     * null.
     */
    @Override
    public Observable<ChannelBean> getChannelKey(final String uid, final String room_no) {

        Observable<ChannelBean> result = Observable.create(new Observable.OnSubscribe<ChannelBean>() {
            @Override
            public void call(Subscriber<? super ChannelBean> subscriber) {
                Call<ChannelBean> call = service.getChannelKey(uid, room_no, App.HS2);

                // Holds the parsed body; Retrofit leaves it null when the server answers with an
                // error status.
                ChannelBean response = null;
                try {
                    response = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    return;
                }
                subscriber.onNext(response);

                subscriber.onCompleted();
            }
        });

        return result;
    }

    /**
     * Note the argument order: roomNo comes before username, both here and in the service call.
     */
    @Override
    public Observable<CommonBean> goWatch(final String roomNo, final String username) {

        Observable<CommonBean> result = Observable.create(new Observable.OnSubscribe<CommonBean>() {
            @Override
            public void call(Subscriber<? super CommonBean> subscriber) {
                Call<CommonBean> call = service.goWatch(roomNo, username, App.HS2);

                CommonBean response = null;
                try {
                    response = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A network failure is emitted as null, not as an error.
                subscriber.onNext(response);

                subscriber.onCompleted();
            }
        });

        return result;
    }

    /**
     * Forwards to the service's getLiver method; a failure arrives as onNext(null).
     */
    @Override
    public Observable<LiverBean> getLiverInfo(final String roomNo, final String username) {

        Observable<LiverBean> result = Observable.create(new Observable.OnSubscribe<LiverBean>() {
            @Override
            public void call(Subscriber<? super LiverBean> subscriber) {
                Call<LiverBean> call = service.getLiver(roomNo, username, App.HS2);

                LiverBean response = null;
                try {
                    response = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                subscriber.onNext(response);

                subscriber.onCompleted();
            }
        });

        return result;
    }

    /**
     * Same shape as getLiverInfo but returns a LiveUidBean; a null emission covers both a failure
     * and an empty body.
     */
    @Override
    public Observable<LiveUidBean> checkLive(final String roomNo, final String username) {

        Observable<LiveUidBean> result = Observable.create(new Observable.OnSubscribe<LiveUidBean>() {
            @Override
            public void call(Subscriber<? super LiveUidBean> subscriber) {
                Call<LiveUidBean> call = service.checkLive(roomNo, username, App.HS2);

                LiveUidBean response = null;
                try {
                    response = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                subscriber.onNext(response);

                subscriber.onCompleted();
            }
        });

        return result;
    }

    /**
     * Only the room number and App.HS2 are sent.
     */
    @Override
    public Observable<LiveWatchingBean> getWatchers(final String roomNo) {

        Observable<LiveWatchingBean> result = Observable.create(new Observable.OnSubscribe<LiveWatchingBean>() {
            @Override
            public void call(Subscriber<? super LiveWatchingBean> subscriber) {
                Call<LiveWatchingBean> call = service.getWatcher(roomNo, App.HS2);

                LiveWatchingBean response = null;
                try {
                    response = call.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Emits null after a swallowed IOException, then completes.
                subscriber.onNext(response);

                subscriber.onCompleted();
            }
        });

        return result;
    }

    /**
     * Returns an unexecuted Call, so the caller controls timing; a repeating heartbeat must create
     * a new Call each time, because a Retrofit Call can run only once.
     */
    @Override
    public Call<BeatBean> beatLive(final String roomNo, final String username) {
        return service.beatLive(roomNo, username, App.HS2);
    }

    /**
     * aid is forwarded with the room and username; the caller executes the Call.
     */
    @Override
    public Call<CommonBean> updateLive(final String roomNo, final String username, final String aid) {
        return service.updateLive(roomNo, username, aid, App.HS2);
    }

    /**
     * Sends only the room number, unlike updateLive.
     */
    @Override
    public Call<ResultStatus> updateLiveNoBody(final String roomNo) {
        return service.updateLiveNoBody(roomNo, App.HS2);
    }

    /**
     * Removes by username, not by room number.
     */
    @Override
    public Call<ResultStatus> removeLive(final String username) {
        return service.removeLive(username, App.HS2);
    }

    /**
     * username comes first here, while goWatch and getLiverInfo take roomNo first.
     */
    @Override
    public Call<ResultStatus> trackLive(final String username, final String roomNo) {
        return service.trackLive(username, roomNo, App.HS2);
    }

    /**
     * Same argument order as trackLive; returns a Call the caller must execute.
     */
    @Override
    public Call<ResultStatus> leaveWatch(final String username, final String roomNo) {
        return service.leaveWatch(username, roomNo, App.HS2);
    }

    /**
     * The category value "2" is fixed for every report; only the names, room and reason vary.
     */
    @Override
    public Call<ResultStatus> reportAbuse(final String selfName, final String reportName, final String roomNo, final String reason) {
        return service.reportAbuse(selfName, reportName, roomNo, reason, "2", App.HS2);
    }
}

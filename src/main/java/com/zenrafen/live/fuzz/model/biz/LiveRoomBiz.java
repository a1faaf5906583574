/*
 * Contract for live rooms from both sides. A host queries, requests (public, with a friend,
 * private or secret), updates, beats and removes a live. A viewer gets the live, the channel key,
 * the host and watcher details, and joins, tracks or leaves it. Set-up reads are Observables,
 * while the per-room actions are Calls the caller executes.
 */
package com.zenrafen.live.fuzz.model.biz;

import com.zenrafen.live.fuzz.model.bean.BeatBean;
import com.zenrafen.live.fuzz.model.bean.ChannelBean;
import com.zenrafen.live.fuzz.model.bean.CommonBean;
import com.zenrafen.live.fuzz.model.bean.GetLiveBean;
import com.zenrafen.live.fuzz.model.bean.LiveUidBean;
import com.zenrafen.live.fuzz.model.bean.LiveWatchingBean;
import com.zenrafen.live.fuzz.model.bean.LiverBean;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;

import retrofit2.Call;
import rx.Observable;

/**
 * Model calls implemented by {@link com.zenrafen.live.fuzz.model.biz.impl.ILiveRoomBiz}.
 */
public interface LiveRoomBiz {

    Observable<CommonBean> queryLive(String username);

    Observable<ResultStatus> requestLive(String username);

    Observable<CommonBean> requestLiveWithFriend(String selfName, String friendName);

    Observable<CommonBean> requestLivePrivate(String selfName);

    Observable<CommonBean> requestLiveSecret(String selfName, String ids, String t);

    Observable<GetLiveBean> getLive(String username);

    Observable<GetLiveBean> getNewLive(String username, String roomNo);

    Observable<ChannelBean> getChannelKey(String uid, String room_no);

    Observable<CommonBean> goWatch(String roomNo, String username);

    Observable<LiverBean> getLiverInfo(String roomNo, String username);

    Observable<LiveUidBean> checkLive(String roomNo, String username);

    Observable<LiveWatchingBean> getWatchers(String roomNo);

    /**
     * Returns a Call, so each heartbeat is one request the caller executes itself.
     */
    Call<BeatBean> beatLive(String roomNo, String username);

    /**
     * updateLive takes aid and returns a CommonBean, while updateLiveNoBody needs only the room
     * number and returns a plain status.
     */
    Call<CommonBean> updateLive(String roomNo, String username, String aid);

    Call<ResultStatus> updateLiveNoBody(String roomNo);

    Call<ResultStatus> removeLive(String username);

    Call<ResultStatus> trackLive(String username, String roomNo);

    Call<ResultStatus> leaveWatch(String username, String roomNo);

    /**
     * This reportAbuse names the reported user, unlike the RoomBiz version, which has no
     * reportName.
     */
    Call<ResultStatus> reportAbuse(String selfName, String reportName, String roomNo, String reason);
}

/*
 * Contract for one-to-one rooms: answer a discovery call, request a room with a friend, get the
 * channel key, mark, check, refresh or close a room, and upload screenshots or report abuse.
 */
package com.zenrafen.live.fuzz.model.biz;

import com.zenrafen.live.fuzz.model.bean.ChannelBean;
import com.zenrafen.live.fuzz.model.bean.DiscoverAnswer;
import com.zenrafen.live.fuzz.model.bean.RequestRoomBean;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;

import retrofit2.Call;
import rx.Observable;

/**
 * Model calls implemented by {@link com.zenrafen.live.fuzz.model.biz.impl.IRoomBiz}.
 */
public interface RoomBiz {

    Observable<DiscoverAnswer> discoverAnswer(String selfName, String callname, String charge);

    /**
     * Emits a RequestRoomBean, whose room is set when status is 1.
     */
    Observable<RequestRoomBean> requestFriend(String selfName, String username);

    Observable<ChannelBean> getChannelKey(String uid, String room_no);

    Observable<ResultStatus> usingRoom(String room_no, String username);

    Observable<ResultStatus> checkRoom(String room_no);

    Observable<ResultStatus> updateRoomDate(String room_no);

    Observable<ResultStatus> closeRoom(String room_no, String username);

    /**
     * uploadScreenshot and reportAbuse return Calls that the caller runs, and block and type are
     * passed as text.
     */
    Call<ResultStatus> uploadScreenshot(String imgUrl, String selfName, String otherName, String roomNo, String block, String type);

    Call<ResultStatus> reportAbuse(String username, String roomNo, String reason);
}

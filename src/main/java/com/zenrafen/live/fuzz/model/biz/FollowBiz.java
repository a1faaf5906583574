/*
 * Contract for the social graph: follow, block and their reverses, paged lists of history,
 * friends, following and followers, the block list, a follow check, and follower counts. The four
 * write actions return Retrofit Calls, so the caller chooses synchronous or queued execution and
 * handles failure. The reads return Observables.
 */
package com.zenrafen.live.fuzz.model.biz;

import com.zenrafen.live.fuzz.model.bean.BlockedList;
import com.zenrafen.live.fuzz.model.bean.CheckFollowBean;
import com.zenrafen.live.fuzz.model.bean.CommonBean;
import com.zenrafen.live.fuzz.model.bean.FollowUserBean;
import com.zenrafen.live.fuzz.model.bean.PageBean;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;
import com.zenrafen.live.fuzz.model.bean.SimpleFriend;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import rx.Observable;

/**
 * Model calls implemented by {@link com.zenrafen.live.fuzz.model.biz.impl.IFollowBiz}.
 */
public interface FollowBiz {

    Call<ResultStatus> follow(String username, String otherName);

    Call<ResultStatus> unFollow(String username, String otherName);

    Call<ResultStatus> block(String selfName, String otherName);

    Call<ResultStatus> unBlock(String selfName, String otherName);

    /**
     * All four paged lists take the same PageBean, so a caller can page any of them the same way.
     */
    Observable<ArrayList<FollowUserBean>> getHistory(String username, PageBean page);

    Observable<ArrayList<FollowUserBean>> getFriends(String username, PageBean page);

    Observable<ArrayList<FollowUserBean>> getFollowing(String username, PageBean page);

    Observable<ArrayList<FollowUserBean>> getFollower(String username, PageBean page);

    Observable<BlockedList> getBlocked(String username);

    Observable<CheckFollowBean> checkIfFollow(String selfName, String otherName);

    Observable<CommonBean> getFollowerCount(String username);

    /**
     * Returns SimpleFriend rows, whose checked flag lets the result feed a selection list
     * directly.
     */
    Observable<List<SimpleFriend>> getFollowerList(String username);
}

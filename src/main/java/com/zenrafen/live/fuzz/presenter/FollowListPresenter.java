/*
 * Loads a user's friends, following and followers page by page, and runs user searches. Each
 * result list is delivered to a ChatHistoryView on the Android main thread. Every load runs on the
 * io scheduler and, on failure, refreshes the view with null; all view calls are skipped once the
 * inherited isFinished flag is set. The following and follower loads also post an
 * EventFollowAndFansNUm on the default EventBus carrying both counts, which the two methods share
 * through the followingNum and followerNum fields.
 */
package com.zenrafen.live.fuzz.presenter;

import com.zenrafen.live.fuzz.model.bean.EventFollowAndFansNUm;
import com.zenrafen.live.fuzz.model.bean.FollowUserBean;
import com.zenrafen.live.fuzz.model.bean.PageBean;
import com.zenrafen.live.fuzz.model.bean.SearchUserList;
import com.zenrafen.live.fuzz.model.biz.FollowBiz;
import com.zenrafen.live.fuzz.model.biz.UserInfoBiz;
import com.zenrafen.live.fuzz.model.biz.impl.IFollowBiz;
import com.zenrafen.live.fuzz.model.biz.impl.IUserInfoBiz;
import com.zenrafen.live.fuzz.module.everyone.view.ChatHistoryView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FollowListPresenter extends CommonPresenter {

    FollowBiz biz;
    ChatHistoryView view;
    /**
     * Rows of the following and follower pages loaded so far (the view adds each page to its
     * PageBean); each event carries both, so the one not yet loaded is sent as 0.
     */
    int followingNum,followerNum;
    /**
     * This field hides the userBiz inherited from CommonPresenter; searchUsers uses this one,
     * which the constructor sets.
     */
    UserInfoBiz userBiz;

    public FollowListPresenter(ChatHistoryView historyView) {
        this.view = historyView;
        biz = new IFollowBiz();
        userBiz = new IUserInfoBiz();
    }

    public void getFriends(String selfName, PageBean page) {
        // Friends only refresh the view; unlike the other two page loads, this one changes no
        // count and posts no event.
        biz.getFriends(selfName, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<FollowUserBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // On failure the view receives null rather than an empty list, which lets
                        // it tell an error apart from a page with no rows.
                        if (!isFinished)
                            view.refresh(null);
                    }

                    @Override
                    public void onNext(ArrayList<FollowUserBean> list) {
                        if (!isFinished)
                            view.refresh(list);
                    }
                });
    }


    public void getFollowing(String selfName, PageBean page) {
        biz.getFollowing(selfName, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<FollowUserBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (!isFinished)
                            view.refresh(null);
                    }

                    @Override
                    public void onNext(ArrayList<FollowUserBean> list) {
                        // The view is refreshed before the count is read, so the size taken from
                        // the page already includes the rows just delivered.
                        if (!isFinished) {
                            view.refresh(list);
                            // The count is every row loaded so far, which the view keeps in
                            // the page.
                            followingNum = page.getData().size();
                            // The event takes followerNum as the last follower load left it. For
                            // example, with 20 following rows loaded and no follower load done
                            // yet, the event is (20, 0).
                            EventBus.getDefault().post(new EventFollowAndFansNUm(followingNum,followerNum));
                        }
                    }
                });
    }

    public void getFollowers(String selfName, PageBean page) {
        biz.getFollower(selfName, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<FollowUserBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (!isFinished)
                            view.refresh(null);
                    }

                    @Override
                    public void onNext(ArrayList<FollowUserBean> list) {
                        if (!isFinished){
                            view.refresh(list);
                            // This mirrors getFollowing: it updates followerNum and resends the
                            // current followingNum, so each event holds the latest value of both
                            // counts.
                            followerNum = page.getData().size();
                            EventBus.getDefault().post(new EventFollowAndFansNUm(followingNum,followerNum));
                        }

                    }
                });
    }

    /**
     * Searches by content on behalf of username and refreshes the view with the matches, leaving
     * out the searching user.
     */
    public void searchUsers(String content, String username) {
        userBiz.searchUsers(content, username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SearchUserList>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (!isFinished)
                            view.refresh(null);
                    }

                    @Override
                    public void onNext(SearchUserList bean) {
                        if (!isFinished) {
                            ArrayList<FollowUserBean> tempList = new ArrayList<>();
                            // A null result still refreshes the view, with an empty list; only
                            // onError passes null.
                            if (bean != null) {
                                for (FollowUserBean f : bean.getUsers()) {
                                    // Filters by exact, case-sensitive username, so searching as
                                    // user1 hides user1 but keeps User1.
                                    if (!f.getUsername().equals(username)) {
                                        tempList.add(f);
                                    }
                                }
                            }
                            view.refresh(tempList);
                        }
                    }
                });
    }
}

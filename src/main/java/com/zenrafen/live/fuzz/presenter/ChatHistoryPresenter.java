/*
 * Loads user lists for a chat history screen through FollowBiz and passes them to the view's
 * refresh; null stands for a failed load. getHistoryList fetches one requested page.
 * getFollowFriends chains two requests: friends first, then followed users, each with new
 * PageBean(1000). It then calls contains on every followed user with the friend list before
 * refreshing the view. Every view call is skipped once finish has set the inherited isFinished
 * flag.
 */
package com.zenrafen.live.fuzz.presenter;

import com.zenrafen.live.fuzz.model.bean.FollowUserBean;
import com.zenrafen.live.fuzz.model.bean.PageBean;
import com.zenrafen.live.fuzz.model.biz.FollowBiz;
import com.zenrafen.live.fuzz.model.biz.UserInfoBiz;
import com.zenrafen.live.fuzz.model.biz.impl.IFollowBiz;
import com.zenrafen.live.fuzz.model.biz.impl.IUserInfoBiz;
import com.zenrafen.live.fuzz.module.everyone.view.ChatHistoryView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatHistoryPresenter extends CommonPresenter {
    FollowBiz biz;
    ChatHistoryView view;
    UserInfoBiz userBiz;

    public ChatHistoryPresenter(ChatHistoryView view) {
        this.view = view;
        this.biz = new IFollowBiz();
        userBiz = new IUserInfoBiz();
    }

    public void getHistoryList(String selfName, PageBean page) {
        biz.getHistory(selfName, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<FollowUserBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Refreshing with null on error lets the view tell a failed load from an
                        // empty list.
                        if (!isFinished)
                            view.refresh(null);
                    }

                    @Override
                    public void onNext(ArrayList<FollowUserBean> historyUserBeen) {
                        if (!isFinished)
                            view.refresh(historyUserBeen);
                    }
                });
    }

    public void getFollowFriends(String selfName) {
        // Only the friend list is fetched here. The view is not refreshed until getFollowing
        // completes.
        biz.getFriends(selfName, new PageBean<>(1000))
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
                    public void onNext(ArrayList<FollowUserBean> historyUserBeen) {
                        if (!isFinished) {
                            // The friend list is carried into the second request and handed to the
                            // view from there.
                            getFollowing(selfName, historyUserBeen);
                        }
                    }
                });
    }

    private void getFollowing(String selfName, ArrayList<FollowUserBean> list) {
        // This runs only after friends arrive, so both requests finish before the single refresh.
        biz.getFollowing(selfName, new PageBean<>(1000))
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
                    public void onNext(ArrayList<FollowUserBean> tempList) {
                        // If the following list is null, the view gets no refresh at all, neither
                        // data nor the null failure signal.
                        if (!isFinished && tempList!=null) {
                            for (FollowUserBean bean : tempList) {
                                bean.contains(list);
                            }
                            // The view receives the friend list from the first request, not
                            // tempList, after each followed user's contains call has run against
                            // it.
                            view.refresh(list);

                        }
                    }
                });
    }

}

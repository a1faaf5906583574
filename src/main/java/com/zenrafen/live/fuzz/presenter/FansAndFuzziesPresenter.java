/*
 * Loads ranked lists for a user and passes each list that arrives to the ChatHistoryView. There
 * are top fuzzers, top fans and top videos, each with a _24h variant and a plain variant. All six
 * methods follow one pattern: call the matching FansAndFuzziesBiz method, subscribe on the io
 * scheduler and observe on the Android main thread. The view is refreshed only while the inherited
 * isFinished flag is unset. Every result goes to the same view.refresh, whichever request produced
 * it.
 */
package com.zenrafen.live.fuzz.presenter;

import com.zenrafen.live.fuzz.model.bean.FansAndFuzziesBean;
import com.zenrafen.live.fuzz.model.bean.TopVideosBean;
import com.zenrafen.live.fuzz.model.biz.FansAndFuzziesBiz;
import com.zenrafen.live.fuzz.model.biz.impl.IFansAndFuzziesBiz;
import com.zenrafen.live.fuzz.model.biz.impl.IFollowBiz;
import com.zenrafen.live.fuzz.model.biz.impl.IUserInfoBiz;
import com.zenrafen.live.fuzz.module.everyone.view.ChatHistoryView;
import com.zenrafen.live.fuzz.utils.Mlog;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FansAndFuzziesPresenter extends CommonPresenter {

    /**
     * Created once per presenter and shared by all six loaders; unlike the view, it is not passed
     * in.
     */
    FansAndFuzziesBiz biz = new IFansAndFuzziesBiz();
    ChatHistoryView view;

    public FansAndFuzziesPresenter(ChatHistoryView view) {
        // These assignments fill the userBiz and followBiz fields inherited from CommonPresenter,
        // since this class does not declare them.
        this.userBiz = new IUserInfoBiz();
        this.followBiz = new IFollowBiz();
        this.view = view;
    }

    public void getTopFuzzies_24h(String selfName) {
        biz.getTopFuzzers_24h(selfName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<FansAndFuzziesBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is only logged; the view is not called, so it gets neither a
                        // list nor null.
                        Mlog.e(e.getMessage());
                    }

                    @Override
                    public void onNext(ArrayList<FansAndFuzziesBean> list) {
                        // The flag is read on the main thread when the list is delivered, so a
                        // result that arrives after isFinished is set never touches the view.
                        if (!isFinished)
                            view.refresh(list);
                    }
                });
    }

    public void getTopFuzzies(String selfName) {
        // Same flow as getTopFuzzies_24h: only the biz call differs, and the list type and error
        // logging are identical.
        biz.getTopFuzzers(selfName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<FansAndFuzziesBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mlog.e(e.getMessage());
                    }

                    @Override
                    public void onNext(ArrayList<FansAndFuzziesBean> list) {
                        if (!isFinished)
                            view.refresh(list);
                    }
                });
    }

    public void getTopFans_24h(String selfName) {
        // Same flow again, through getTopFans_24h on the biz, with failures logged and the view
        // left alone.
        biz.getTopFans_24h(selfName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<FansAndFuzziesBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mlog.e(e.getMessage());
                    }

                    @Override
                    public void onNext(ArrayList<FansAndFuzziesBean> list) {
                        if (!isFinished)
                            view.refresh(list);
                    }
                });
    }

    public void getTopFans(String selfName) {
        // Same flow with biz.getTopFans; the result is a FansAndFuzziesBean list like the fuzzer
        // loaders.
        biz.getTopFans(selfName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<FansAndFuzziesBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mlog.e(e.getMessage());
                    }

                    @Override
                    public void onNext(ArrayList<FansAndFuzziesBean> list) {
                        if (!isFinished)
                            view.refresh(list);
                    }
                });
    }

    public void getTopVideos_24h(String selfName) {
        // Video lists are TopVideosBean lists, yet they go through the same view.refresh as the
        // fan lists, so that method must accept both list types.
        biz.getTopVideos_24h(selfName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<TopVideosBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Unlike the fan and fuzzer loaders, a failure here is not logged; the view
                    // simply receives nothing.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ArrayList<TopVideosBean> list) {
                        if (!isFinished)
                            view.refresh(list);
                    }
                });
    }

    public void getTopVideos(String selfName) {
        // Same as getTopVideos_24h, but through biz.getTopVideos.
        biz.getTopVideos(selfName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<TopVideosBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ArrayList<TopVideosBean> list) {
                        if (!isFinished)
                            view.refresh(list);
                    }
                });
    }
}

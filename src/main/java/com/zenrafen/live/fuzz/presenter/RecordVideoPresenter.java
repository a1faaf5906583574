/*
 * Saves, lists, plays and removes the user's recorded videos through VideoBiz, always keyed by
 * selfName, with requests on the IO scheduler and results on the main thread. Results reach the
 * view through RefreshView.refresh: a list means success and null means failure. A successful save
 * is reported with an empty list, so the view must tell outcomes apart by null versus non-null,
 * not by content. This class does not extend CommonPresenter and keeps its own isFinish flag.
 */
package com.zenrafen.live.fuzz.presenter;

import com.zenrafen.live.fuzz.model.bean.CommonBean;
import com.zenrafen.live.fuzz.model.bean.StoryResultBean;
import com.zenrafen.live.fuzz.model.biz.VideoBiz;
import com.zenrafen.live.fuzz.model.biz.impl.IVideoBiz;
import com.zenrafen.live.fuzz.module.settings.view.RefreshView;
import com.zenrafen.live.fuzz.utils.Mlog;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecordVideoPresenter {
    /**
     * While true, the onNext handlers of saveVideo and listVideo drop their results.
     */
    private boolean isFinish = false;
    private VideoBiz biz = new IVideoBiz();
    private RefreshView view;
    private String selfName;

    public RecordVideoPresenter(RefreshView view, String selfName) {
        super();
        this.view = view;
        this.selfName = selfName;
    }

    /**
     * Leaves view null, so only playVideo and removeVideo, which never touch the view, can be used
     * with this constructor.
     */
    public RecordVideoPresenter(String selfName) {
        this.selfName = selfName;
    }

    /**
     * Sends the video id, story text and videoTime with selfName; status 1 becomes an empty list
     * and any other status becomes null.
     */
    public void saveVideo(String uuid, String story, int videoTime) {
        biz.saveVideo(selfName, uuid, story, videoTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The error path skips the isFinish check, so a failure reaches the view
                        // even after finishing.
                        view.refresh(null);
                    }

                    @Override
                    public void onNext(CommonBean b) {
                        if (isFinish) return;
                        if (b.getStatus() == 1) {
                            // The empty list only marks success; it carries no video data.
                            view.refresh(new ArrayList<>());
                        } else {
                            view.refresh(null);
                        }
                    }
                });
    }

    /**
     * On status 1 the server's list is handed to the view as is; any other status or an error
     * gives null.
     */
    public void listVideo() {
        biz.listVideo(selfName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StoryResultBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Same as in saveVideo, a failure reaches the view even after finishing.
                        view.refresh(null);
                    }

                    @Override
                    public void onNext(StoryResultBean b) {
                        Mlog.e("StoryResultBean:" + b.toString());
                        if (isFinish) return;
                        if (b.getStatus() == 1) {
                            view.refresh(b.getList());
                        } else {
                            view.refresh(null);
                        }
                    }
                });
    }


    /**
     * Reports a playback to the server; the response is ignored and errors are only printed.
     */
    public void playVideo(String uuid) {
        biz.playVideo(selfName, uuid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(CommonBean b) {

                    }
                });
    }

    /**
     * 删除视频方法
     */
    public void removeVideo(String uuid) {
        // Only logs each callback; the caller gets no result, so any change to a displayed list
        // has to be made elsewhere.
        biz.removeVideo(selfName, uuid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonBean>() {
                    @Override
                    public void onCompleted() {
                        Mlog.e("removeVideo-------onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mlog.e("removeVideo-------onError=" + e.getMessage());
                    }

                    @Override
                    public void onNext(CommonBean b) {
                        Mlog.e("removeVideo-------onNext");
                    }
                });
    }

}

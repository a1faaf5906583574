/*
 * Loads one page of a user's follow-related list for the signed-in viewer and hands it to a
 * RefreshView. The request runs on the io scheduler and is delivered on the Android main thread.
 * Results are dropped once the inherited isFinished flag is set.
 */
package com.zenrafen.live.fuzz.presenter;

import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.model.bean.FansInfoBean;
import com.zenrafen.live.fuzz.model.bean.PageBean;
import com.zenrafen.live.fuzz.module.settings.view.RefreshView;

import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AboutFollowPresenter extends CommonPresenter {
    RefreshView<FansInfoBean> view;

    public AboutFollowPresenter(RefreshView<FansInfoBean> view) {
        this.view = view;
    }

    /**
     * Each call advances the PageBean through nextPage(), so repeated calls walk forward page by
     * page. Paging values and type are sent as strings.
     */
    public void execute(String username, int type, PageBean page) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", username);
        // username2 is always the current App user, so the request names both the profile owner
        // and the viewer.
        params.put("username2", App.getUserInfo().getUsername());
        params.put("pageNo", "" + page.nextPage());
        params.put("pageSize", "" + page.getPageSize());
        params.put("type", "" + type);
        userBiz.getUserProfileDetail(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<FansInfoBean>>() {
            @Override
            public void onCompleted() {

            }

            // A failed request gives the view no callback at all.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<FansInfoBean> list) {
                if (!isFinished)
                    view.refresh(list);
            }
        });
    }
}

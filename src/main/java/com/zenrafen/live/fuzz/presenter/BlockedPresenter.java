/*
 * Shows the signed-in user's block list and removes entries from it, keeping a local greenDAO copy
 * in step. getBlockedList fetches through FollowBiz on the io scheduler and keeps only type 1
 * entries. It passes them to the RefreshView on the main thread, then posts an EventMessRefresh on
 * the EventBus. unBlock calls the server through a Retrofit callback. It then re-fetches the list,
 * deletes the matching local row and posts the same event.
 */
package com.zenrafen.live.fuzz.presenter;

import com.greendao.gen.BlockListGreenDao;
import com.zenrafen.live.fuzz.model.bean.BlockedBean;
import com.zenrafen.live.fuzz.model.bean.BlockedList;
import com.zenrafen.live.fuzz.model.bean.EventMessRefresh;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;
import com.zenrafen.live.fuzz.model.biz.FollowBiz;
import com.zenrafen.live.fuzz.model.biz.impl.IFollowBiz;
import com.zenrafen.live.fuzz.model.greendaobean.BlockListGreen;
import com.zenrafen.live.fuzz.module.settings.view.RefreshView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BlockedPresenter extends CommonPresenter {
    RefreshView view;
    FollowBiz biz;

    public BlockedPresenter(RefreshView view) {
        this.view = view;
        this.biz = new IFollowBiz();
    }

    public void getBlockedList(final String username) {
        biz.getBlocked(username).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BlockedList>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // A failed load reaches the view as null, while an empty result arrives as an
                // empty list.
                if (!isFinished)
                    view.refresh(null);
            }

            @Override
            public void onNext(BlockedList blockedList) {
                if (!isFinished) {
                    ArrayList<BlockedBean> tempList = new ArrayList<>();
                    // A null BlockedList still yields an empty list and still posts the refresh
                    // event.
                    if (blockedList != null) {
                        for (BlockedBean b : blockedList.getList()) {
                            // Only entries whose type is 1 are passed to the view; all others are
                            // dropped.
                            if (b.getType() == 1) {
                                tempList.add(b);
                            }
                        }
                    }
                    view.refresh(tempList);
                    EventBus.getDefault().post(new EventMessRefresh());
                }
            }
        });
    }


    @Override
    public void unBlock(final String selfName, final String otherName) {
        biz.unBlock(selfName, otherName).enqueue(new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                // This runs on any HTTP response, error codes included, because the ResultStatus
                // body is never inspected.
                if (!isFinished)
                    getBlockedList(selfName);
                // The local delete and the event below run even after isFinished is set. Only the
                // first row matching both selfName and otherName is removed, so any duplicate rows
                // would remain.
                final QueryBuilder<BlockListGreen> query = blockListGreenDao.queryBuilder();
                query.where(BlockListGreenDao.Properties.Selfname.eq(selfName),
                        BlockListGreenDao.Properties.Blockusername.eq(otherName));
                List<BlockListGreen> blockListGreenList = query.list();
                if (!blockListGreenList.isEmpty())
                    blockListGreenDao.delete(blockListGreenList.get(0));
                EventBus.getDefault().post(new EventMessRefresh());
            }

            // A network failure leaves the local copy untouched and gives the view no callback.
            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {

            }
        });
    }
}

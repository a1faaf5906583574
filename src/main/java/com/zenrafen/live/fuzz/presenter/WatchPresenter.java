/*
 * Loads one page of live rooms for a user and hands it to WatchView with a viewer count attached
 * to each room. The reply arrives as one JSON object, which is parsed into LiveListBean with Gson
 * and is also read by room number to get the counts. An error or a null reply is retried for the
 * same user and page after 3 s on a single-thread executor, until isFinished is set.
 */
package com.zenrafen.live.fuzz.presenter;

import com.zenrafen.live.fuzz.model.bean.LiveBean;
import com.zenrafen.live.fuzz.model.bean.LiveListBean;
import com.zenrafen.live.fuzz.model.biz.WatchBiz;
import com.zenrafen.live.fuzz.model.biz.impl.IWatchBiz;
import com.zenrafen.live.fuzz.module.live.view.WatchView;
import com.zenrafen.live.fuzz.utils.GsonUtil;
import com.zenrafen.live.fuzz.utils.Mlog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WatchPresenter extends CommonPresenter{


    WatchView view;
    WatchBiz biz;

    /**
     * Single worker thread, so retry tasks for different pages run one after another, each after
     * its own 3 s sleep.
     */
    ExecutorService pool = Executors.newSingleThreadExecutor();

    public WatchPresenter(WatchView v){
        view = v;
        biz = new IWatchBiz();
    }

    public void getLiveList(final String username, final String pageNo){
        biz.getList(username,pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        if (isFinished) return;
                        // The same username and pageNo are passed on, so the retry reloads the
                        // same page.
                        pool.execute(new reGetLiveList(username,pageNo));
                    }

                    @Override
                    public void onNext(JSONObject object) {
                        if (isFinished) return;
                        if (object!=null){
                            // The same object is both parsed and looked up by key. For example, a
                            // live entry with room_no "r1" takes the int stored under "r1" as its
                            // count.
                            LiveListBean listBean = GsonUtil.parseJsonWithGson(object.toString(),LiveListBean.class);
                            if (listBean!=null&&listBean.getLive()!=null){
                                for (LiveBean live:listBean.getLive()){
                                    int watching = 0;
                                    // A key that is missing or not convertible to int throws
                                    // JSONException, which leaves watching at 0.
                                    try{
                                        watching = object.getInt(live.getRoom_no());
                                    }catch (JSONException e){

                                    }
                                    live.setWatchNum(watching);
                                }
                            }
                            // refreshList is called for every non-null reply, even when listBean
                            // or its live list came back null.
                            view.refreshList(listBean);
                        }else{
                            pool.execute(new reGetLiveList(username,pageNo));
                        }
                    }
                });
    }


    private void sleep3000(){
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry task holding the page request. It sleeps 3 s on pool and then calls getLiveList again.
     */
    class reGetLiveList implements Runnable{

        private String username;
        private String pageNo;

        public reGetLiveList(String username,String pageNo){
            this.username = username;
            this.pageNo = pageNo;
        }
        @Override
        public void run() {
            sleep3000();
            Mlog.e("-----------------reGetLiveList");
            getLiveList(username,pageNo);
        }
    }
}

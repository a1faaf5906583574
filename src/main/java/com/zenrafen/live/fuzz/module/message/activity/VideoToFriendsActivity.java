/*
 * Lets the user pick followers and send them the video URL passed in by the launching intent. init
 * registers for EventBus events, reads the extras and label strings, and installs
 * SelectFriendsAdapter as both list adapter and scroll listener. It then loads followers on an IO
 * thread and hands them to the adapter on the main thread. The select label doubles as the toggle
 * state, and CheckedChange events reset it. send posts the chosen ids through Retrofit and
 * finishes on success; onDestroy unsubscribes the loader and unregisters from EventBus.
 */
package com.zenrafen.live.fuzz.module.message.activity;

import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.adapter.SelectFriendsAdapter;
import com.zenrafen.live.fuzz.api.ChatApiService;
import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.common.dialog.LoadingDialog;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.model.bean.SimpleFriend;
import com.zenrafen.live.fuzz.model.biz.impl.IFollowBiz;
import com.zenrafen.live.fuzz.module.message.bean.SendVideoResult;
import com.zenrafen.live.fuzz.utils.Mlog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sends a story ("Video_Url", free or paid as "video_type") to chosen followers through GET
 * send-video. The first 50 followers start selected. A sent video returns 1002.
 */
public class VideoToFriendsActivity extends BaseActivity {

    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.tvSelect)
    TextView tvSelect;

    SelectFriendsAdapter adapter;
    LoadingDialog loading;
    String videoUrl;
    String videoType;
    String selectAll;
    String unselectAll;
    /**
     * Kept so onDestroy can unsubscribe it and end the follower load tied to this screen.
     */
    Subscriber<List<SimpleFriend>> subscriber;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_video_to_friends;
    }

    @Override
    protected void init() {
        // Registered first and undone in onDestroy; checkedChange is delivered only while
        // registered.
        EventBus.getDefault().register(this);
        videoUrl = getIntent().getStringExtra("Video_Url");
        videoType = getIntent().getStringExtra("video_type");
        selectAll = getResources().getString(R.string.SelectAll);
        unselectAll = getResources().getString(R.string.UnselectAll);
        loading = new LoadingDialog(this);
        adapter = new SelectFriendsAdapter(this, getUserInfo().getUsername());
        lv.setAdapter(adapter);
        lv.setOnScrollListener(adapter);
        // The label starts as unselectAll because onNext selects the loaded list straight away.
        tvSelect.setText(unselectAll);
        loadFollowers();
    }

    private void loadFollowers() {
        subscriber = new Subscriber<List<SimpleFriend>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Mlog.e("follower list failed: " + e.getMessage());
            }

            @Override
            public void onNext(List<SimpleFriend> list) {
                // A null list is treated as a network failure, and the adapter keeps its previous
                // data.
                if (list == null) {
                    showAlert(getResources().getString(R.string.Network_failed));
                    return;
                }
                adapter.resetData(list);
                // resetData comes before selectTop so the selection is applied to the new rows.
                adapter.selectTop(true);
            }
        };
        new IFollowBiz().getFollowerList(getUserInfo().getUsername())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The label is the toggle state: "select all" checks the first 50, "unselect all" clears.
     */
    @OnClick(R.id.tvSelect)
    public void toggleSelect() {
        // The text is compared with the cached selectAll string. The label must only ever be set
        // to selectAll or unselectAll, or the toggle falls into the else branch every time.
        if (selectAll.equals(tvSelect.getText().toString())) {
            adapter.selectTop(true);
            tvSelect.setText(unselectAll);
        } else {
            adapter.selectAll(false);
            tvSelect.setText(selectAll);
        }
    }

    /**
     * A follower was unchecked, so the list is no longer fully selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkedChange(EventType.CheckedChange event) {
        tvSelect.setText(selectAll);
    }

    @OnClick(R.id.tvSend)
    public void send() {
        // ids is the adapter's selection. Nothing is sent, and no loading dialog is shown, when it
        // is empty or the intent carried no video URL.
        String ids = adapter.getSelectUser();
        if (TextUtils.isEmpty(ids) || TextUtils.isEmpty(videoUrl)) {
            showMsg(R.string.select);
            return;
        }
        loading.showLoading();
        ChatApiService service = ServiceGenerator.createService(ChatApiService.class);
        // The current time in milliseconds is passed as a string alongside the user, URL, type,
        // ids and App.HS2.
        service.sendVideo(getUserInfo().getUsername(), videoUrl, videoType,
                String.valueOf(System.currentTimeMillis()), ids, App.HS2)
                .enqueue(new Callback<SendVideoResult>() {
                    @Override
                    public void onResponse(Call<SendVideoResult> call, Response<SendVideoResult> response) {
                        loading.dismiss();
                        // Success needs both an HTTP success code and a parsed body; the body's
                        // content is never looked at.
                        if (response.isSuccessful() && response.body() != null) {
                            setResult(1002);
                            finish();
                        } else {
                            showAlert(getResources().getString(R.string.Network_failed));
                        }
                    }

                    @Override
                    public void onFailure(Call<SendVideoResult> call, Throwable t) {
                        // Both failure paths dismiss the dialog before alerting, so the user can
                        // tap send again.
                        loading.dismiss();
                        showAlert(getResources().getString(R.string.Network_failed));
                    }
                });
    }

    /**
     * Also bound to the back icon, so tapping it behaves like the system back key.
     */
    @OnClick(R.id.ivBack)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // subscriber is null only if the activity is destroyed before init assigned it.
        if (subscriber != null)
            subscriber.unsubscribe();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

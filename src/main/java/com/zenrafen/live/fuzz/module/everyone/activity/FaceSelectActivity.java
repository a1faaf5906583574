/*
 * Loads the signed-in user's invitable Facebook friends through the Graph API, lists them with
 * every entry checked, and lets the user toggle single entries or all of them before sending a
 * game request. init registers the request dialog's callback and then starts an asynchronous Graph
 * request. That request's callback fills friendslist and only then builds the adapter, so adapter
 * stays null until the response arrives. Tapping the finish button reports the adapter's chosen
 * type to the server, picks recipient ids through the adapter using max and mode, and opens the
 * request dialog. A successful send closes the screen.
 */
package com.zenrafen.live.fuzz.module.everyone.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.adapter.FaceSelectAdapter;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.model.bean.FaceFriendsBean;
import com.zenrafen.live.fuzz.model.bean.FaceSelectBean;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;
import com.zenrafen.live.fuzz.model.biz.UserInfoBiz;
import com.zenrafen.live.fuzz.model.biz.impl.IUserInfoBiz;
import com.zenrafen.live.fuzz.utils.GsonUtil;
import com.zenrafen.live.fuzz.utils.Mlog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class FaceSelectActivity extends BaseActivity {

    @BindView(R.id.but_finish)
    Button butFinish;
    @BindView(R.id.tvVia)
    TextView tvVia;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvSelect)
    TextView tvSelect;
    @BindView(R.id.lvsel)
    ListView lvsel;

    /**
     * Read from the user info in initData. Mode 1 and mode 2 call different adapter selection
     * methods; any other mode leaves toids unchanged.
     */
    int max;
    int mode;
    FaceSelectAdapter adapter;
    /**
     * Recipient ids for the game request. The list starts empty and is replaced on each finish tap
     * when mode is 1 or 2.
     */
    List<String> toids = new ArrayList<>();
    List<FaceSelectBean> friendslist = new ArrayList<>();
    /**
     * Raw friend entries from the last Graph response, kept beside the converted friendslist that
     * the adapter shows.
     */
    List<FaceFriendsBean.DataBeanX> tolist;
    GameRequestDialog requestDialog;
    // 分享结果回调
    CallbackManager callbackManager;
    UserInfoBiz userBiz;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_face_select;
    }

    @Override
    protected void init() {
        // The callback manager has to exist before registerCallback below, and onActivityResult
        // feeds it. Without that forwarding the dialog's result never reaches the callback.
        callbackManager = CallbackManager.Factory.create();

        requestDialog = new GameRequestDialog(this);
        userBiz = new IUserInfoBiz();

        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {

                // Only a successful send closes the screen. Cancel and error leave it open so the
                // user can send again.
                Mlog.e("requestDialog----------"+result.getRequestId()+"----------"+result.getRequestRecipients());
                finish();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });

        // The list is filled asynchronously, so the select-all label can be tapped while
        // friendslist is still empty; the size check in initTV ignores that tap.
        initData();

        initTV();
    }

    /**
     * The label shows the action the next tap performs. Every friend starts checked, so it begins
     * as UnselectAll. Tapping it unchecks all items and switches the label to SelectAll, and the
     * reverse. Text matching neither string is left alone.
     */
    private void initTV() {
        final String selectall = getResources().getString(R.string.SelectAll);
        final String unselectall = getResources().getString(R.string.UnselectAll);
        tvSelect.setText(unselectall);
        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (friendslist.size() > 0){
                    String text = tvSelect.getText().toString();
                    if (text.equals(selectall)){
                        tvSelect.setText(unselectall);
                        adapter.setSelectAll();
                    }else if (text.equals(unselectall)){
                        tvSelect.setText(selectall);
                        adapter.setUnselectAll();
                    }
                }
            }
        });
    }

    /**
     * Runs once the Graph response is parsed. It binds the adapter to friendslist, and each tap
     * flips an item's checked flag, then refreshes the list so the new state is drawn.
     */
    private void initList() {
        adapter = new FaceSelectAdapter(this, friendslist);
        lvsel.setAdapter(adapter);
        lvsel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                FaceSelectBean item = adapter.getItem(position);
                if (item != null) {
                    if (item.isChecked()) {
                        item.setChecked(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        item.setChecked(true);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void initData() {
        // max and mode are read before the request is sent, so they are set by the time
        // clickFinish uses them.
        max = getUserInfo().getAuto_FB_DM_MAX();
        mode = getUserInfo().getAuto_fb_mode();

        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(), "/me/invitable_friends", null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        // A null response, or one without a JSON body, leaves the list empty and
                        // the adapter unbuilt, so a finish tap just goes back.
                        if (response != null) {
                            if (response.getJSONObject() != null) {
                                Mlog.e("-------------" + response.getJSONObject().toString());

                                FaceFriendsBean friendsBean = GsonUtil.parseJsonWithGson(response.getJSONObject().toString(), FaceFriendsBean.class);
                                tolist = friendsBean.getData();

                                for (int i = 0; i < tolist.size(); i++) {
                                    String imageurl = tolist.get(i).getPicture().getData().getUrl();
                                    String name = tolist.get(i).getName();
                                    String id = tolist.get(i).getId();
                                    // Each friend is created checked, so by default every
                                    // invitable friend is selected.
                                    FaceSelectBean facetojson = new FaceSelectBean(id, imageurl, name, true);
                                    friendslist.add(facetojson);
                                }
                                initList();
                            }
                        }
                    }

                });
        request.executeAsync();
    }

    @OnClick(R.id.but_finish)
    public void clickFinish(View view){
        switch (view.getId()) {
            case R.id.but_finish:
                // The chosen type is reported whenever the adapter exists, even if the list is
                // empty and no dialog follows.
                if (adapter != null) {
                    postChooseType();
                }
                // If at least one friend is loaded, adapter is non-null, because initList ran on
                // the same response that filled friendslist.
                if (friendslist.size() > 0){
                    if (mode == 1){
                        toids = adapter.getSelectMode1(max);
                    }else if (mode == 2){
                        toids = adapter.getSelectMode2(max);
                    }

                    GameRequestContent requestContent = new GameRequestContent.Builder()
                            .setMessage(getResources().getString(R.string.facemsg))
                            .setRecipients(toids)
                            .build();
                    requestDialog.show(requestContent);
                }else {
                    // No friends were loaded, so the screen is left instead of opening a request
                    // with no recipients.
                    onBackPressed();
                }
                break;
        }
    }

    // 处理facebook sdk 回调处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This forwarding delivers the game request dialog's outcome to the callback registered in
        // init.
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void postChooseType(){

        // A statistics call whose result is not used. The adapter's type is sent with a fixed
        // pageNo value, the response only produces a log line, and the failure callback does
        // nothing.
        final String type = adapter.getChooseType();

        Map<String,String> map = new HashMap<>();

        map.put("pageNo", "106");
        map.put("type", type);

        userBiz.activeUser(map).enqueue(new retrofit2.Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                Mlog.e("facebook统计已提交--------"+type);
            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {

            }
        });
    }
}

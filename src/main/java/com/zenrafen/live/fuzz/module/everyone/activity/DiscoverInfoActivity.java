/*
 * Shows another user's profile, starting from the OnlineUserBean passed in the intent under
 * "online_user". Name, gender icon, country flag and avatar are drawn at once from that bean.
 * ProfileDialogPresenter is then asked for fuller data, which arrives through
 * bindData(UserInfoBean, int) as two parts, type 2 and type 3. The two parts are merged into
 * userBean, and the counters are drawn only once both have arrived. Buttons follow or unfollow,
 * open a chat, open the more menu or the user's own profile editor, list fans and follows, or
 * start a video call after a server check through FollowAndBlockApiService.
 */
package com.zenrafen.live.fuzz.module.everyone.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.api.FollowAndBlockApiService;
import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.common.dialog.AboutFollowDialog;
import com.zenrafen.live.fuzz.common.dialog.AlertDialogUtil;
import com.zenrafen.live.fuzz.common.dialog.PrivateCallDialog;
import com.zenrafen.live.fuzz.common.dialog.UserDialogMore;
import com.zenrafen.live.fuzz.common.socketio.socketbean.SocketPush;
import com.zenrafen.live.fuzz.model.bean.CheckFollowBean;
import com.zenrafen.live.fuzz.model.bean.FansInfoBean;
import com.zenrafen.live.fuzz.model.bean.GetRoomBean;
import com.zenrafen.live.fuzz.model.bean.OnlineUserBean;
import com.zenrafen.live.fuzz.model.bean.SimpleUserBean;
import com.zenrafen.live.fuzz.model.bean.UserInfoBean;
import com.zenrafen.live.fuzz.module.message.activity.ChatSingleActivity;
import com.zenrafen.live.fuzz.module.settings.activity.EditProfileActivity;
import com.zenrafen.live.fuzz.module.settings.view.ProfileView;
import com.zenrafen.live.fuzz.presenter.ProfileDialogPresenter;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.ParamUtil;
import com.zenrafen.live.fuzz.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiscoverInfoActivity extends BaseActivity implements ProfileView {
    FollowAndBlockApiService followAndBlockApiService;

    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivMore)
    ImageView ivMore;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.ivSex)
    ImageView ivSex;
    @BindView(R.id.ivCountry)
    ImageView ivCountry;
    @BindView(R.id.ivOnline)
    ImageView ivOnline;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_discover_info;
    }

    @BindView(R.id.top)
    RelativeLayout top;
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.bottom)
    RelativeLayout bottom;

    @BindView(R.id.ivMessage_6)
    ImageView ivMessage6;
    @BindView(R.id.tvOnline)
    TextView tvOnline;
    @BindView(R.id.ivVideo_6)
    ImageView ivVideo6;

    @BindView(R.id.ivUnFollow_6)
    ImageView ivUnFollow;
    @BindView(R.id.ivFollow_6)
    ImageView ivFollow;
    @BindView(R.id.onlineView)
    ImageView onlineView;

    @BindView(R.id.showFollows)
    LinearLayout showFollows;
    @BindView(R.id.tvFollower)
    TextView tvFollows;
    @BindView(R.id.showFans)
    LinearLayout showFans;
    @BindView(R.id.tvFans)
    TextView tvFans;
    @BindView(R.id.tvSent)
    TextView tvSent;
    @BindView(R.id.tvDiamonds)
    TextView tvDiamonds;
    @BindView(R.id.linear_iv)
    LinearLayout linearIv;

    /**
     * Required intent extra: init reads it without a null check, and the click handlers and
     * toOneOrOne keep using it for call cost, avatar and country.
     */
    OnlineUserBean onlineUserBean;
    String username, nickname;

    @Override
    protected void init() {
        // Used only for the follow check made before a video call.
        followAndBlockApiService = ServiceGenerator.createService(FollowAndBlockApiService.class);
        onlineUserBean = (OnlineUserBean) getIntent().getSerializableExtra("online_user");
        username = onlineUserBean.getUsername();
        nickname = onlineUserBean.getNickname();
        // Must be set before the presenter is built, because the presenter receives it.
        selfName = getUserInfo().getUsername();
        // Gender-based default picture, used as the Picasso placeholder and error image and when
        // no avatar URL exists.
        defaultimg = ParamUtil.getDefaultImg(onlineUserBean.getGender());
        presenter = new ProfileDialogPresenter(this, selfName);
        presenter.getUserData(username);
        privateCallDialog = new PrivateCallDialog(this);
        ivCountry.setImageDrawable(Utils.loadCountryImageFromAsserts(this, onlineUserBean.getCountry_code()));
        ivSex.setImageResource(ParamUtil.getSexImg(onlineUserBean.getGender()));
        tvName.setText(onlineUserBean.getNickname());
        // An empty avatar URL is not handed to Picasso; the default resource is loaded instead.
        if (!TextUtils.isEmpty(onlineUserBean.getAvatar())) {
            Picasso.with(this).load(onlineUserBean.getAvatar())
                    .config(Bitmap.Config.RGB_565)
                    .error(defaultimg)
                    .placeholder(defaultimg)
                    .into(onlineView);
        } else {
            Picasso.with(this).load(defaultimg).into(onlineView);
        }
    }

    @OnClick({R.id.ivBack, R.id.ivFollow_6, R.id.ivMessage_6, R.id.ivMore,R.id.ivUnFollow_6,
            R.id.ivVideo_6, R.id.showFans, R.id.showFollows})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivFollow_6:
                follow(true);
                break;
            case R.id.ivMessage_6:
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setUsername(username);
                userInfoBean.setNickname(nickname);
                Intent intent = new Intent(DiscoverInfoActivity.this, ChatSingleActivity.class);
                intent.putExtra("user_info", userInfoBean);
                startActivity(intent);
                break;
            case R.id.ivMore:
                // Nothing happens until bindData has stored userBean. Viewing one's own profile
                // goes to the editor and closes this screen; otherwise the report and block dialog
                // opens with the current block state.
                if (userBean != null) {
                    if (userBean.getUsername().equals(App.getUserInfo().getUsername())) {
                        startActivity(new Intent(DiscoverInfoActivity.this, EditProfileActivity.class));
                        finish();
                    } else if (moreDialog != null) {//显示举报 和屏蔽弹窗
                        moreDialog.show(userBean.getIfblock(), false);
                    }
                }
                break;
            case R.id.ivUnFollow_6:
                follow(false);
                break;
            case R.id.ivVideo_6:
                // A zero call price means calls from strangers are not accepted, so the alert is
                // shown and no request is made.
                if (onlineUserBean.getOnline_gift_amount() == 0) {
                    showAlert("Do not accept calls for stangers");
                } else {
                    followAndBlockApiService.checkIfFollow_new(selfName, username, App.HS2)
                            .enqueue(new Callback<CheckFollowBean>() {
                                @Override
                                public void onResponse(Call<CheckFollowBean> call, Response<CheckFollowBean> response) {
                                    CheckFollowBean checkFollowBean = response.body();
                                    // A response without a body, such as a non-success status, is
                                    // ignored with no feedback.
                                    if (checkFollowBean != null) {
                                        // Message 2 asks for confirmation and then starts a
                                        // one-to-one room through toOneOrOne.
                                        if (checkFollowBean.getMessage() == 2) {//onetoone
                                            AlertDialogUtil.showMessAlter(DiscoverInfoActivity.this,
                                                    String.format(getResources().getString(R.string.Wanna_Call), nickname),
                                                    getResources().getString(R.string.cancel),
                                                    getResources().getString(R.string.Continue),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            toOneOrOne();
                                                        }
                                                    });
                                        } else {
                                            // Any other message value opens the private call
                                            // dialog. The SocketPush carries the callee's
                                            // username, nickname and call cost taken from the
                                            // intent bean.
                                            SocketPush socketPush = new SocketPush();
                                            SocketPush.DataBean dataBean = new SocketPush.DataBean();
                                            socketPush.setData(dataBean);
                                            //设置对方用户名，昵称
                                            socketPush.getData().setName(username);
                                            socketPush.getData().setNickname(nickname);
                                            socketPush.getData().setCost(onlineUserBean.getOnline_gift_amount());
                                            //显示弹窗
                                            privateCallDialog.show("discovery-call-self", socketPush);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<CheckFollowBean> call, Throwable t) {
                                    // Covers transport failures only; HTTP error statuses reach
                                    // onResponse.
                                    showMsg(getResources().getString(R.string.Network_failed));
                                }
                            });
                }
                break;
            case R.id.showFans:
                AboutFollowDialog.showFans(this, username);
                break;
            case R.id.showFollows:
                AboutFollowDialog.showFollows(this, username);
                break;
        }
    }

    /**
     * Builds the room request from the intent bean plus the signed-in user's diamonds, with
     * recording off and an empty timeout list, then opens RoomActivity.
     */
    public void toOneOrOne() {
        GetRoomBean bean = new GetRoomBean();
        bean.setName(username);
        bean.setNickname(onlineUserBean.getNickname());
        bean.setIcon(onlineUserBean.getAvatar());
        bean.setGender(onlineUserBean.getGender());
        bean.setDiamonds(getUserInfo().getDiamonds());
        bean.setDiamonds2(onlineUserBean.getDiamond());
        bean.setCountry(onlineUserBean.getCountry());
        bean.setCountry_code(onlineUserBean.getCountry_code());
        bean.setRecording_flag(0);
        bean.setTimeout(new String[0]);
        bean.setDiamonds(App.getUserInfo().getDiamonds());
        bean.fromFriend();
        bean.setFromCall(true);
        Intent intent = new Intent(this, RoomActivity.class);
        // Intent extra keys are case-sensitive, so the receiver must read these exact spellings.
        intent.putExtra("MAtCh_gEt_roOm_BEan", bean);
        intent.putExtra("maTch_sEX", 0);
        startActivity(intent);
    }

    public void follow(boolean isFollow) {
        // Following or unfollowing oneself is a no-op with no alert.
        if (!selfName.equals(username)) {
            String msg;
            if (isFollow) {
                presenter.follow(selfName, username);
                // The pressed button is hidden before the presenter reports any result, so a
                // failed request still leaves it hidden.
                ivFollow.setVisibility(View.GONE);
                msg = getString(R.string.alert_follow);
            } else {
                presenter.unFollow(selfName, username);
                ivUnFollow.setVisibility(View.GONE);
                msg = getString(R.string.alert_unfollow);
            }
            // userBean stays null until bindData has run; the nickname from the intent is used until
            // then.
            AlertDialogUtil.showAlert(DiscoverInfoActivity.this,
                    String.format(msg, userBean != null ? userBean.getNickname() : nickname));
        }
    }

    @Override
    public void refreshList(ArrayList<FansInfoBean> list) {

    }

    String selfName;
    ProfileDialogPresenter presenter;
    /**
     * Fuller profile from the presenter. It stays null until the first bindData part arrives, and
     * the second part is merged into it.
     */
    UserInfoBean userBean;
    int defaultimg;
    /**
     * Built once from the first complete userBean; later merges do not update it.
     */
    SimpleUserBean simpleBean;
    PrivateCallDialog privateCallDialog;
    /**
     * Rebuilt on each bindData call so it holds the latest userBean.
     */
    UserDialogMore moreDialog;

    @Override
    public void bindData(UserInfoBean bean, int type) {
        Mlog.e("userInfo--------" + bean.toString());
        // Type 2 carries counters: followers, following, sent diamonds and diamonds. If it arrives
        // first, the whole bean is kept and the views wait for the other part.
        if (type == 2) {
            if (userBean == null) {
                userBean = bean;
            } else {
                userBean.setFollower(bean.getFollower());
                userBean.setFollowing(bean.getFollowing());
                userBean.setSenddiamonds(bean.getSenddiamonds());
                userBean.setDiamonds(bean.getDiamonds());
                bindData();
            }
        } else if (type == 3) {
            // Type 3 carries relationship and charge fields. Example: if type 3 arrives first it
            // becomes userBean; a later type 2 copies its four counters in and redraws.
            if (userBean == null) {
                userBean = bean;
            } else {
                userBean.setIfblock(bean.getIfblock());
                userBean.setIffollow(bean.getIffollow());
                userBean.setMsg_charge(bean.getMsg_charge());
                userBean.setGiftBoxAmount(bean.getGiftBoxAmount());
                userBean.setAlertMsg(bean.getAlertMsg());
                userBean.setBlockMsg(bean.getBlockMsg());
                userBean.setCharge_amount(bean.getCharge_amount());
                bindData();
            }
        }
        // Runs for every call, including types other than 2 and 3, which leave userBean unchanged.
        moreDialog = new UserDialogMore(this, userBean);
    }

    /**
     * Redraws the name and the four counters from the merged userBean. It is called only after
     * both parts have arrived.
     */
    public void bindData() {
        if (simpleBean == null) {
            simpleBean = new SimpleUserBean();
            simpleBean.username = userBean.getUsername();
            simpleBean.nickname = userBean.getNickname();
            simpleBean.icon = userBean.getImage();
            simpleBean.diamonds = userBean.getDiamonds();
        }
        tvName.setText(userBean.getNickname());
        // Concatenating with an empty string passes a String to setText, so a numeric value is
        // shown as text rather than taken as a resource id.
        tvDiamonds.setText("" + userBean.getDiamonds());
        tvFollows.setText("" + userBean.getFollowing());
        tvFans.setText("" + userBean.getFollower());
        tvSent.setText("" + userBean.getSenddiamonds());
    }
}

/*
 * Shows a user's profile as a full-screen activity styled as a dialog, where the whole profile
 * header is the header row of a fans list. Callers start it through showUser or showHost, passing
 * either a full UserInfoBean or a SimpleUserBean as an extra. The screen draws what it already
 * has, then asks ProfileDialogPresenter for the rest in init and again on every onResume. Results
 * arrive through the ProfileView and CommonView methods: bindData(bean, type) merges partial data
 * into userBean and rebuilds the more-actions sheet, refreshList fills the fans list, and
 * showUserDialog opens a UserDialog. Header clicks handle follow and unfollow, video call, chat,
 * the more sheet, the fan and follow lists, and closing.
 */
package com.zenrafen.live.fuzz.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.model.bean.EventLiveFollowBean;
import com.zenrafen.live.fuzz.model.bean.FansInfoBean;
import com.zenrafen.live.fuzz.model.bean.GetRoomBean;
import com.zenrafen.live.fuzz.model.bean.SimpleUserBean;
import com.zenrafen.live.fuzz.model.bean.UserInfoBean;
import com.zenrafen.live.fuzz.module.everyone.activity.RoomActivity;
import com.zenrafen.live.fuzz.module.message.activity.ChatSingleActivity;
import com.zenrafen.live.fuzz.module.settings.activity.EditProfileActivity;
import com.zenrafen.live.fuzz.module.settings.view.ProfileView;
import com.zenrafen.live.fuzz.presenter.CommonPresenter;
import com.zenrafen.live.fuzz.presenter.ProfileDialogPresenter;
import com.zenrafen.live.fuzz.view.CommonView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class UserProfileDialog extends Activity implements ProfileView, CommonView {

    /**
     * Intent extra keys. The static launchers write them and init reads them back.
     */
    public static final String USER_BEAN = "user_bean";
    public static final String SIMPLE_BEAN = "simple_bean";
    public static final String IS_IN_MSG = "is_in_msg";
    public static final String IS_HOST = "is_host";
    public static final String ROOMID = "roomId";
    /**
     * When isInMsg is true, bindData skips its block that sets follow and chat visibility. isHost
     * becomes the showSilence argument of the more sheet.
     */
    boolean isInMsg = false, isHost = false;

    UserInfoBean userBean;
    SimpleUserBean simpleBean;
    ImageView ivFollow, ivUnFollow, ivVideo_6, ivChat, ivHead, ivMore, ivBack;
    TextView tvDiamonds, tvName, tvFans, tvFollows, tvSent;
    LinearLayout showFollows, showFans,linear_iv;
    ProfileDialogPresenter presenter;
    @BindView(R.id.lvFans)
    ListView lv;
    View fullHead;
    LoadingDialog loadingDialog;
    FansAdapter fansAdapter;
    String msg;
    /**
     * dialog is shown by showUserDialog. moreDialog stays null until the first bindData(bean,
     * type) call, so the more icon does nothing before that.
     */
    UserDialog dialog;
    UserDialogMore moreDialog;


    String username;
    String selfName, roomId;
    /**
     * listHead holds every header view. It is added as the list's header, so the profile scrolls
     * away together with the fans rows.
     */
    View listHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside the window does not finish this activity.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_user_profile);
        ButterKnife.bind(this);
        // On KitKat and later, a translucent status bar lets this full-screen window draw beneath
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        init();
    }

    /**
     * initHeader must run before addHeaderView and before any binding, because the header views it
     * finds are what bindData writes into. The adapter starts with no data and also serves as the
     * list's scroll listener. If USER_BEAN is absent, SIMPLE_BEAN must be present because it is
     * dereferenced here. In that case only the avatar, name and diamonds are shown until the
     * presenter answers. On first launch both this request and the one in onResume are issued.
     */
    private void init() {
        loadingDialog = new LoadingDialog(this);
        selfName = App.getUserInfo().getUsername();
        presenter = new ProfileDialogPresenter(this, selfName);
        fansAdapter = new FansAdapter(this, null, selfName);
        dialog = new UserDialog(this, selfName);
        initHeader();
        lv.addHeaderView(listHead);
        lv.setAdapter(fansAdapter);
        lv.setOnScrollListener(fansAdapter);
        userBean = (UserInfoBean) getIntent().getSerializableExtra(USER_BEAN);
        isInMsg = getIntent().getBooleanExtra(IS_IN_MSG, false);
        isHost = getIntent().getBooleanExtra(IS_HOST, false);
        roomId = getIntent().getStringExtra(ROOMID);
        if (userBean != null) {
            username = userBean.getUsername();
            bindData();
        } else {
            simpleBean = (SimpleUserBean) getIntent().getSerializableExtra(SIMPLE_BEAN);
            username = simpleBean.username;
            if (!TextUtils.isEmpty(simpleBean.icon)) {
                Picasso.with(this).load(simpleBean.icon).into(ivHead);
            }
            tvName.setText(simpleBean.nickname);
            tvDiamonds.setText("" + simpleBean.diamonds);
        }
        presenter.getUserData(username);
    }

    private void initHeader() {
        listHead = LayoutInflater.from(this).inflate(R.layout.activity_profile_list_head, null);
        fullHead = listHead.findViewById(R.id.fullHead);
        // The header is sized to the full display width and height, so the profile fills the first
        // screen and fans rows appear only after scrolling past it.
        int screenwidth = this.getWindowManager().getDefaultDisplay().getWidth();
        int screenheight = this.getWindowManager().getDefaultDisplay().getHeight();
        ViewGroup.LayoutParams layoutParams = fullHead.getLayoutParams();
        layoutParams.width = screenwidth;
        layoutParams.height = screenheight;
        fullHead.setLayoutParams(layoutParams);

        ivBack = (ImageView) listHead.findViewById(R.id.ivBack);
        ivMore = (ImageView) listHead.findViewById(R.id.ivMore);
        tvName = (TextView) listHead.findViewById(R.id.tvName);
        linear_iv =(LinearLayout)listHead.findViewById(R.id.linear_iv);
        ivHead = (ImageView) listHead.findViewById(R.id.ivAvatar);
        ivFollow = (ImageView) listHead.findViewById(R.id.ivFollow_6);
        ivUnFollow = (ImageView) listHead.findViewById(R.id.ivUnFollow_6);
        ivVideo_6 = (ImageView) listHead.findViewById(R.id.ivVideo_6);
        ivChat = (ImageView) listHead.findViewById(R.id.ivMessage_6);
        tvDiamonds = (TextView) listHead.findViewById(R.id.tvDiamonds);
        tvFans = (TextView) listHead.findViewById(R.id.tvFans);
        tvSent = (TextView) listHead.findViewById(R.id.tvSent);
        tvFollows = (TextView) listHead.findViewById(R.id.tvFollower);
        showFollows = (LinearLayout) listHead.findViewById(R.id.showFollows);
        showFans = (LinearLayout) listHead.findViewById(R.id.showFans);
        // The share row is hidden on this screen.
        listHead.findViewById(R.id.linear_share).setVisibility(View.GONE);
        ivBack.setOnClickListener(headItemClick);
        showFollows.setOnClickListener(headItemClick);
        showFans.setOnClickListener(headItemClick);
        ivFollow.setOnClickListener(headItemClick);
        ivUnFollow.setOnClickListener(headItemClick);
        ivChat.setOnClickListener(headItemClick);
        ivVideo_6.setOnClickListener(headItemClick);
        ivMore.setOnClickListener(headItemClick);

    }

    /**
     * The launchers differ only in their extras: USER_BEAN alone, USER_BEAN with IS_IN_MSG,
     * SIMPLE_BEAN alone, or USER_BEAN with IS_HOST and ROOMID. In init, a missing boolean extra
     * reads as false and a missing roomId reads as null.
     */
    public static void showUser(Context from, UserInfoBean user) {
        Intent intent = new Intent(from, UserProfileDialog.class);
        intent.putExtra(USER_BEAN, user);
        from.startActivity(intent);
    }

    public static void showUser(Context from, UserInfoBean user, boolean isMsg) {
        Intent intent = new Intent(from, UserProfileDialog.class);
        intent.putExtra(USER_BEAN, user);
        intent.putExtra(IS_IN_MSG, isMsg);
        from.startActivity(intent);
    }

    public static void showUser(Context from, SimpleUserBean user) {
        Intent intent = new Intent(from, UserProfileDialog.class);
        intent.putExtra(SIMPLE_BEAN, user);
        from.startActivity(intent);
    }

    /**
     * isHost later decides whether the more sheet shows its silence row, and roomId is the room
     * that row records.
     */
    public static void showHost(Context from, UserInfoBean user, boolean isHost, String roomId) {
        Intent intent = new Intent(from, UserProfileDialog.class);
        intent.putExtra(USER_BEAN, user);
        intent.putExtra(IS_HOST, isHost);
        intent.putExtra(ROOMID, roomId);
        from.startActivity(intent);
    }


    /**
     * Runs the request again on every resume, so counts and follow state refresh when the user
     * returns from screens opened here.
     */
    @Override
    protected void onResume() {
        presenter.getUserData(username);
        super.onResume();
    }

    /**
     * Needs a non-null userBean, which the video click checks first. The GetRoomBean carries the
     * target's name, nickname, icon, gender, diamonds (diamonds2) and country, plus the logged-in
     * user's diamonds. It also sets recording flag 0, an empty timeout array, and fromFriend and
     * fromCall. The bean goes to RoomActivity under exact, case-sensitive extra keys.
     */
    public void toOneOrOne() {
        GetRoomBean bean = new GetRoomBean();
        bean.setName(username);
        bean.setNickname(userBean.getNickname());
        bean.setIcon(userBean.getImage());
        bean.setGender(userBean.getGender());
        bean.setDiamonds(App.getUserInfo().getDiamonds());
        bean.setDiamonds2(userBean.getDiamonds());
        bean.setCountry(userBean.getCountry());
        bean.setCountry_code(userBean.getCountrycode());
        bean.setRecording_flag(0);
        bean.setTimeout(new String[0]);
        bean.setDiamonds(App.getUserInfo().getDiamonds());
        bean.fromFriend();
        bean.setFromCall(true);
        Intent intent = new Intent(this, RoomActivity.class);
        intent.putExtra("MAtCh_gEt_roOm_BEan", bean);
        intent.putExtra("maTch_sEX", 0);
        startActivity(intent);
    }

    /**
     * Requests go out only when the profile belongs to someone else. On success, the two icons
     * swap and the fan count is adjusted locally instead of being refetched; for example, 10 fans
     * shows 11 after a follow and 9 after an unfollow. Only a follow posts EventLiveFollowBean.
     * Both failures show txt_followFailed and leave the icons as they were. Each callback
     * dismisses the loading indicator itself.
     */
    public void follow(final boolean isFollow) {
        loadingDialog.showLoading();
        if (!selfName.equals(username)) {
            if (isFollow) {
                presenter.follow(selfName, username, new CommonPresenter.FollowCallBack() {
                    @Override
                    public void onSuccess(Response response) {
                        ivFollow.setVisibility(View.GONE);
                        ivUnFollow.setVisibility(View.VISIBLE);
                        userBean.setFollower(userBean.getFollower() + 1);
                        tvFans.setText("" + userBean.getFollower());
                        EventBus.getDefault().post(new EventLiveFollowBean(userBean.getNickname()));
                        msg = getString(R.string.alert_follow);
                        AlertDialogUtil.showAlert(UserProfileDialog.this, String.format(msg, userBean.getNickname()), null);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        msg = getString(R.string.txt_followFailed);
                        AlertDialogUtil.showAlert(UserProfileDialog.this, msg, null);
                        loadingDialog.dismiss();
                    }
                });
            } else {
                presenter.unFollow(selfName, username, new CommonPresenter.FollowCallBack() {
                    @Override
                    public void onSuccess(Response response) {
                        ivFollow.setVisibility(View.VISIBLE);
                        ivUnFollow.setVisibility(View.GONE);
                        userBean.setFollower(userBean.getFollower() - 1);
                        tvFans.setText("" + userBean.getFollower());
                        msg = getString(R.string.alert_unfollow);
                        AlertDialogUtil.showAlert(UserProfileDialog.this, String.format(msg, userBean.getNickname()), null);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        msg = getString(R.string.txt_followFailed);
                        AlertDialogUtil.showAlert(UserProfileDialog.this, msg, null);
                        loadingDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Replaces the adapter's rows with the list the presenter delivers.
     */
    @Override
    public void refreshList(ArrayList<FansInfoBean> list) {
        fansAdapter.resetData(list);
    }

    @Override
    public void bindData(UserInfoBean bean, int type) {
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

        moreDialog = new UserDialogMore(this, userBean);
    }

    /**
     * simpleBean is built from userBean only once, when it is absent. An iffollow of 0 shows the
     * follow icon, a value above 0 shows the unfollow icon, and a negative value leaves both
     * unchanged.
     */
    public void bindData() {
        if (simpleBean == null) {
            simpleBean = new SimpleUserBean();
            simpleBean.username = userBean.getUsername();
            simpleBean.nickname = userBean.getNickname();
            simpleBean.icon = userBean.getImage();
            simpleBean.diamonds = userBean.getDiamonds();
        }
        String img = userBean.getImage();
        if (!TextUtils.isEmpty(img)) {
            Picasso.with(this).load(img).into(ivHead);
        }
        if (userBean.getIffollow() == 0) {
            ivFollow.setVisibility(View.VISIBLE);
            ivUnFollow.setVisibility(View.GONE);
        } else if (userBean.getIffollow() > 0) {
            ivFollow.setVisibility(View.GONE);
            ivUnFollow.setVisibility(View.VISIBLE);
        }
        ivFollow.setClickable(true);
        ivUnFollow.setClickable(true);
        tvName.setText(userBean.getNickname());
        tvDiamonds.setText("" + userBean.getDiamonds());
        tvFollows.setText("" + userBean.getFollowing());
        tvFans.setText("" + userBean.getFollower());
        tvSent.setText("" + userBean.getSenddiamonds());
        // The chat icon carries the user's message charge as its view tag.
        ivChat.setTag(userBean.getMsg_charge());
        // Outside the message context, another user's profile shows chat, and shows follow only
        // when iffollow is 0; otherwise follow is INVISIBLE and keeps its space. On the user's own
        // profile, both chat and follow are INVISIBLE.
        if (!isInMsg) {
            if (!selfName.equals(userBean.getUsername())) {
                if (userBean.getIffollow() == 0) {
                    ivFollow.setVisibility(View.VISIBLE);
                } else {
                    ivFollow.setVisibility(View.INVISIBLE);
                }
                ivChat.setVisibility(View.VISIBLE);
            } else {
                ivChat.setVisibility(View.INVISIBLE);
                ivFollow.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void showUserDialog(String username, int type) {
        if (type == 0) {
            dialog.show(username);
        } else {
            dialog.showChatAlert(username);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is told the screen is finishing before the superclass teardown runs.
        presenter.finish();
        super.onDestroy();
    }

    /**
     * Follow and video both require userBean. Chat passes userBean as it stands, with a gift box
     * amount of 0, and closes this screen. On the user's own profile, more opens the profile
     * editor and closes this screen. Otherwise more shows the sheet with the block flag, isHost as
     * the silence switch, and roomId.
     */
    private View.OnClickListener headItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.showFans:
                    AboutFollowDialog.showFans(UserProfileDialog.this, username);
                    break;
                case R.id.showFollows:
                    AboutFollowDialog.showFollows(UserProfileDialog.this, username);
                    break;
                case R.id.ivFollow_6:
                    if (userBean != null) {
                        follow(true);
                    }
                    break;
                case R.id.ivUnFollow_6:
                    follow(false);
                    break;
                case R.id.ivVideo_6:
                    if (userBean != null) {
                        toOneOrOne();
                    }
                    break;
                case R.id.ivMessage_6:
                    Intent intent = new Intent(UserProfileDialog.this, ChatSingleActivity.class);
                    intent.putExtra("user_info", userBean);
                    intent.putExtra("is_friend", true);
                    intent.putExtra("gift_box_amount", 0);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.ivMore:
                    if (userBean != null) {
                        if (userBean.getUsername().equals(App.getUserInfo().getUsername())) {
                            startActivity(new Intent(UserProfileDialog.this, EditProfileActivity.class));
                            finish();
                        } else {
                            if (moreDialog != null) {
                                moreDialog.show(userBean.getIfblock(), isHost, roomId);
                            }
                        }
                    }
                    break;
                case R.id.ivBack:
                    finish();
                    break;
            }
        }
    };
}

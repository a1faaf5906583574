/*
 * Shows the signed-in user's own profile as a ListView of fans. Its header holds a full-screen
 * cover with avatar and name, then counters for diamonds, diamonds sent, fans and follows, the
 * share link and an invite entry. init reads the user from getUserInfo(), builds the header,
 * attaches a FansAdapter and asks ProfileDialogPresenter for data for this username. refreshList
 * and bindData are the ProfileView callbacks that take the fans list and the user data, and
 * bindData merges partial results into a cached user before redrawing the counters. Returning from
 * the edit screen reloads the avatar and name.
 */
package com.zenrafen.live.fuzz.module.settings.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.adapter.FansAdapter;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.common.dialog.AboutFollowDialog;
import com.zenrafen.live.fuzz.model.bean.FansInfoBean;
import com.zenrafen.live.fuzz.model.bean.UserInfoBean;
import com.zenrafen.live.fuzz.module.common.WebActivity;
import com.zenrafen.live.fuzz.module.settings.view.ProfileView;
import com.zenrafen.live.fuzz.presenter.ProfileDialogPresenter;

import java.util.ArrayList;

public class ProfileActivity extends BaseActivity implements
        ProfileView {

    /**
     * Request code for EditProfileActivity; onActivityResult matches it to refresh the header.
     */
    public static final int editCode = 301;

    /**
     * Only lvFans is bound by annotation; the views below live in the inflated header and are
     * found by hand in initLvHead.
     */
    @BindView(R.id.lvFans)
    ListView lvFans;

    ImageView ivBack;
    ImageView ivMore;
    TextView tvName;
    ImageView ivAvatar;
    View fullhead;
    LinearLayout linear_iv;
    View showFollows;
    View showFans;
    TextView tvDiamonds;
    TextView tvSent;
    TextView tvFans;
    TextView tvFollows;

    TextView tvShare;

    LinearLayout inviteFriends;

    ProfileDialogPresenter presenter;
    FansAdapter fansAdapter;
    View listHead;

    String selfName;
    /**
     * Cached user built from partial results in bindData(bean, type); it stays null until the
     * first result arrives.
     */
    UserInfoBean user;
    String headImage;
    int defaultImage;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_profile;
    }

    @Override
    protected void init() {
        //初始化presenter
        headImage = getUserInfo().getImageUrl();
        selfName = getUserInfo().getUsername();
        defaultImage = getUserInfo().getDefaultHead();
        presenter = new ProfileDialogPresenter(this, selfName);

        //初始化listview
        fansAdapter = new FansAdapter(this, null, selfName);

        //初始化listviewhead
        initLvHead();
        // initLvHead must run before this line, because tvDiamonds and tvShare are only assigned
        // there.
        tvDiamonds.setText(getUserInfo().getDiamonds() + "");

        tvShare.setText(getUserInfo().getProfileshare_url());

        // The header is added before setAdapter, which older ListView versions require for a
        // header to appear. The adapter also receives the list's scroll events.
        lvFans.addHeaderView(listHead);
        lvFans.setAdapter(fansAdapter);
        lvFans.setOnScrollListener(fansAdapter);
        //初始化粉丝数据
        presenter.getUserData(selfName);
    }

    //初始化listview的head
    private void initLvHead(){
        listHead = getLayoutInflater().inflate(R.layout.activity_profile_list_head, null);

        showFollows = listHead.findViewById(R.id.showFollows);
        showFans = listHead.findViewById(R.id.showFans);
        tvDiamonds = (TextView) listHead.findViewById(R.id.tvDiamonds);
        tvSent = (TextView) listHead.findViewById(R.id.tvSent);
        tvFans = (TextView) listHead.findViewById(R.id.tvFans);
        tvFollows = (TextView) listHead.findViewById(R.id.tvFollower);
        tvShare = (TextView) listHead.findViewById(R.id.tvShare);
        inviteFriends = (LinearLayout) listHead.findViewById(R.id.inviteFriends);
        fullhead = listHead.findViewById(R.id.fullHead);
        // Sizing the cover to the full display makes it fill the first screen, and the counters
        // and fans appear as the list scrolls.
        int screenwidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenheight = getWindowManager().getDefaultDisplay().getHeight();
        ViewGroup.LayoutParams layoutParams = fullhead.getLayoutParams();
        layoutParams.width = screenwidth;
        layoutParams.height = screenheight;
        fullhead.setLayoutParams(layoutParams);

        //全屏头布局
        ivBack = (ImageView) fullhead.findViewById(R.id.ivBack);
        ivMore = (ImageView) fullhead.findViewById(R.id.ivMore);
        tvName = (TextView) fullhead.findViewById(R.id.tvName);
        linear_iv = (LinearLayout) fullhead.findViewById(R.id.linear_iv);
        ivAvatar = (ImageView)fullhead.findViewById(R.id.ivAvatar);
        linear_iv.setVisibility(View.GONE);
        tvName.setText(getUserInfo().getNickname());

        // A null or empty URL loads the default head resource directly. A URL that is still
        // loading or fails shows the same resource as placeholder and error image.
        if(!TextUtils.isEmpty(headImage)){
            Picasso.with(this).load(headImage).placeholder(defaultImage).error(defaultImage).into(ivAvatar);
        }else{
            Picasso.with(this).load(defaultImage).into(ivAvatar);
        }

        ivBack.setOnClickListener(headItemClick);
        ivMore.setOnClickListener(headItemClick);
        showFollows.setOnClickListener(headItemClick);
        showFans.setOnClickListener(headItemClick);
        tvShare.setOnClickListener(headItemClick);
        inviteFriends.setOnClickListener(headItemClick);
    }

    /**
     * One listener serves all six header views and dispatches on view id; any other id does
     * nothing.
     */
    private View.OnClickListener headItemClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivBack:
                    onBackPressed();
                    break;
                case R.id.ivMore:
                    // Started for a result so onActivityResult can redraw the avatar and name when
                    // the editor returns.
                    Intent editIntent = new Intent(ProfileActivity.this, EditProfileActivity.class);
                    startActivityForResult(editIntent, editCode);
                    break;
                case R.id.showFollows:
                    AboutFollowDialog.showFollows(ProfileActivity.this, selfName);
                    break;
                case R.id.showFans:
                    AboutFollowDialog.showFans(ProfileActivity.this, selfName);
                    break;
                case R.id.inviteFriends:
                    Intent intent = new Intent(ProfileActivity.this, InviteFriendActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tvShare:
                    intent = new Intent(ProfileActivity.this, WebActivity.class);
                    intent.putExtra("weB_Url", getUserInfo().getProfileshare_url());
                    startActivity(intent);
                    break;

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any result code under editCode, including a cancel, and rereads getUserInfo()
        // rather than the returned Intent.
        if (requestCode == editCode) {
            String head = getUserInfo().getImageUrl();
            if (!TextUtils.isEmpty(head)) {
                Picasso.with(this).load(head).placeholder(defaultImage).error(defaultImage).into(ivAvatar);
            } else {
                Picasso.with(this).load(defaultImage).into(ivAvatar);
            }
            tvName.setText(getUserInfo().getNickname());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void refreshList(ArrayList<FansInfoBean> list) {
        fansAdapter.resetData(list);
    }

    @Override
    public void bindData(UserInfoBean bean, int type) {
        // Type 2 carries counters and type 3 carries relationship and messaging fields. The first
        // bean of either type becomes the cache as a whole, and later beans copy only their own
        // type's fields. For example, a type 2 result then a type 3 result leaves the type 2 bean
        // holding the type 3 block and follow flags. Other types change nothing but still redraw.
        if (type == 2) {
            if (user == null) {
                user = bean;
            } else {
                user.setFollower(bean.getFollower());
                user.setFollowing(bean.getFollowing());
                user.setSenddiamonds(bean.getSenddiamonds());
                user.setDiamonds(bean.getDiamonds());
            }

        } else if (type == 3) {
            if (user == null) {
                user = bean;
            } else {
                user.setIfblock(bean.getIfblock());
                user.setIffollow(bean.getIffollow());
                user.setMsg_charge(bean.getMsg_charge());
                user.setGiftBoxAmount(bean.getGiftBoxAmount());
                user.setAlertMsg(bean.getAlertMsg());
                user.setBlockMsg(bean.getBlockMsg());
                user.setCharge_amount(bean.getCharge_amount());
            }

        }
        bindData();
    }

    /**
     * Redraws the four counters from the cached user; within this class it is only called after
     * bindData(bean, type) has set user.
     */
    public void bindData() {
        tvDiamonds.setText(user.getDiamonds() + "");
        tvSent.setText(user.getSenddiamonds() + "");
        tvFollows.setText(user.getFollowing() + "");
        tvFans.setText(user.getFollower() + "");
    }

    @Override
    protected void onDestroy() {
        presenter.finish();
        super.onDestroy();
    }
}

/*
 * Shows the current user's invite screen: the share link, the credit earned from invites, the
 * number of invitees and two tip lines that carry the invite token. init fills in the link at once
 * and sends two Retrofit requests through LoginApiService, and their callbacks write into the
 * bound views. Click handlers, wired by the generated binding, send an email invitation, copy the
 * link and open it in WebActivity, or just open it. The link and username are read from
 * getUserInfo() each time they are used.
 */
package com.zenrafen.live.fuzz.module.settings.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.api.LoginApiService;
import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.model.bean.EarnCreditMenu;
import com.zenrafen.live.fuzz.model.bean.ProfileInviteBean;
import com.zenrafen.live.fuzz.module.common.WebActivity;

import retrofit2.Call;
import retrofit2.Response;

public class InviteFriendActivity extends BaseActivity {

    @BindView(R.id.tvShareUrl)
    TextView tvShareUrl;
    @BindView(R.id.tvTips1)
    TextView tvTips1;
    @BindView(R.id.tvTips2)
    TextView tvTips2;
    @BindView(R.id.tvEarnNum)
    TextView tvEarnNum;
    @BindView(R.id.tvInviteNum)
    TextView tvInviteNum;
    /**
     * Set in init and used only by copyLink to put the share link on the clipboard.
     */
    ClipboardManager cmb;
    /**
     * Created once in init, and both requests made there share it.
     */
    LoginApiService service;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_invite_friend;
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        initTitleBar();
        setMyTitle(R.string.inviteafriend);
    }

    @Override
    protected void init() {
        cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        service = ServiceGenerator.createService(LoginApiService.class);
        tvShareUrl.setText(getUserInfo().getProfileshare_url());

        // Both requests run in parallel and fill different views, so they may finish in either
        // order; failures and error statuses with no body leave the views at their layout
        // defaults.
        service.getInviteInfo(getUserInfo().getUsername(), App.HS2).enqueue(new retrofit2.Callback<ProfileInviteBean>() {
            @Override
            public void onResponse(Call<ProfileInviteBean> call, Response<ProfileInviteBean> response) {
                ProfileInviteBean inviteBean = response.body();
                if (inviteBean == null) {
                    return;
                }
                // The amount is joined with "" so setText gets a String; an int passed here would
                // be taken as a string resource id.
                tvEarnNum.setText(inviteBean.getInviteAmount() + "");
                // Shows the number of entries in the invite list, so a list with three entries
                // displays "3".
                tvInviteNum.setText(inviteBean.getInviteList().size() + "");
            }

            @Override
            public void onFailure(Call<ProfileInviteBean> call, Throwable t) {

            }
        });
        service.getEarnCreditMenu(getUserInfo().getUsername(), App.HS2).enqueue(new retrofit2.Callback<EarnCreditMenu>() {
            @Override
            public void onResponse(Call<EarnCreditMenu> call, Response<EarnCreditMenu> response) {
                EarnCreditMenu menu = response.body();
                if (menu == null) {
                    return;
                }
                // Both templates are format strings filled with the same invite token; a template
                // with no placeholder shows the text unchanged, because extra arguments are
                // ignored.
                String tip1 = String.format(getResources().getString(R.string.inviteTips1), menu.getInvite_token());
                String tip2 = String.format(getResources().getString(R.string.inviteTips2), menu.getInvite_token());
                tvTips1.setText(tip1);
                tvTips2.setText(tip2);
            }

            @Override
            public void onFailure(Call<EarnCreditMenu> call, Throwable t) {

            }
        });
    }

    @OnClick(R.id.inviteByEmail)
    public void inviteByEmail() {
        String title = getResources().getString(R.string.txtInviteTitle);
        String content = String.format(getResources().getString(R.string.txtInviteContent), getUserInfo().getProfileshare_url());
        // ACTION_SENDTO with a mailto URI is only handled by email apps, and the recipient is the
        // current username. The subject is a fixed resource, and the body is a template formatted
        // with the share link.
        Uri uri = Uri.parse("mailto:" + getUserInfo().getUsername());
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        startActivity(intent);
    }

    @OnClick(R.id.inviteBySMS)
    public void inviteBySMS() {
    }


    @OnClick(R.id.tvCopyLink)
    public void copyLink() {
        // The link is copied first and then opened in WebActivity under the "weB_Url" key, the
        // same key shareUrl and ProfileActivity use.
        cmb.setText(getUserInfo().getProfileshare_url());
        Intent intent = new Intent(InviteFriendActivity.this, WebActivity.class);
        intent.putExtra("weB_Url", getUserInfo().getProfileshare_url());
        startActivity(intent);
    }

    @OnClick(R.id.tvShareUrl)
    public void shareUrl() {
        // Opens the share link in WebActivity without copying it, so tapping the shown URL and
        // tapping copy both end on the same page.
        Intent intent = new Intent(InviteFriendActivity.this, WebActivity.class);
        intent.putExtra("weB_Url", getUserInfo().getProfileshare_url());
        startActivity(intent);
    }
}

/*
 * List adapter for FansInfoBean rows, showing a nickname, an avatar loaded by Picasso and a follow
 * button on every row except the current user's own. Tapping the button on an unfollowed user
 * calls CommonPresenter.follow, marks the bean as followed locally, shows an alert and posts an
 * EventLiveFollowBean on EventBus. All tagged avatar requests share picassoTag, so the scroll
 * callback can pause them while the list moves.
 */
package com.zenrafen.live.fuzz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.common.dialog.AlertDialogUtil;
import com.zenrafen.live.fuzz.common.dialog.UserProfileDialog;
import com.zenrafen.live.fuzz.model.bean.EventLiveFollowBean;
import com.zenrafen.live.fuzz.model.bean.FansInfoBean;
import com.zenrafen.live.fuzz.presenter.CommonPresenter;
import com.zenrafen.live.fuzz.utils.ParamUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AboutFollowAdapter extends CommonAdapter implements AbsListView.OnScrollListener {

    final Object picassoTag = new Object();
    CommonPresenter presenter = new CommonPresenter();
    /**
     * Read once when the adapter is built; each row's username is compared with this value to spot
     * the user's own row.
     */
    String selfName = App.getUserInfo().getUsername();

    public AboutFollowAdapter(Context context, List data) {
        super(context, data, R.layout.item_about_follow);
    }

    @Override
    public void convert(ViewHolder helper, final Object object) {

        // Each item must be a FansInfoBean with a non-null username, or the equals call below
        // throws.
        final FansInfoBean bean = (FansInfoBean) object;
        if (!bean.getUsername().equals(selfName)) {
            final ImageView follow = (ImageView) helper.getView(R.id.ivFollow);
            follow.setVisibility(View.VISIBLE);
            // Only 0 means not followed; any other value draws the followed icon with no click
            // action.
            if (bean.getIffollow() == 0) {
                follow.setImageResource(R.mipmap.icon_follow1);
                follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.follow(selfName, bean.getUsername());
                        // The flag is set on the bean and not only on the view, so a recycled row
                        // that is bound again still shows the followed state.
                        bean.setIffollow(1);
                        follow.setImageResource(R.mipmap.icon_followed1);
                        // Removing the listener stops a second tap from sending a duplicate follow
                        // request.
                        follow.setOnClickListener(null);

                        AlertDialogUtil.showAlert(mCtx, mCtx.getString(R.string.alert_follow, bean.getNickname()));

                        EventBus.getDefault().post(new EventLiveFollowBean(bean.getNickname()));
                    }
                });
            } else {
                follow.setImageResource(R.mipmap.icon_followed1);
                // Cleared because a recycled row may still carry the follow listener of a previous
                // unfollowed user.
                follow.setOnClickListener(null);
            }
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserProfileDialog.showUser(mCtx, bean.toSimpleUserBean());
                }
            });
        } else {
            helper.setVisible(R.id.ivFollow, 1);
            // Clears the profile listener so a recycled row cannot open the previous user's
            // profile.
            helper.getConvertView().setOnClickListener(null);
        }

        ImageView iv = (ImageView) helper.getView(R.id.civHead);
        int defaultHead = ParamUtil.getDefaultImg();
        String path = bean.getImage();
        helper.setText(R.id.tvName, bean.getNickname());
        if (!TextUtils.isEmpty(path)) {
            // A placeholder shows until the 80x80 download finishes; only these URL loads carry
            // the tag, so only they are paused during scrolling.
            Picasso.with(mCtx).load(path).placeholder(defaultHead).resize(80, 80).tag(picassoTag).into(iv);
        } else {
            Picasso.with(mCtx).load(defaultHead).into(iv);
        }
    }

    public Object getPicassoTag() {
        return picassoTag;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Every state other than idle, such as touch scrolling or a fling, pauses the tagged
        // loads.
        boolean isStop = (scrollState == SCROLL_STATE_IDLE);
        if (isStop) {
            Picasso.with(mCtx).resumeTag(picassoTag);
        } else {
            Picasso.with(mCtx).pauseTag(picassoTag);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}

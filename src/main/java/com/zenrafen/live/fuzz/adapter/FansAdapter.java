/*
 * Binds a ranked list of fans who sent gifts, with a follow button on every row but the current
 * user's own. Positions 0 to 2 get a medal image and the large avatar and name layout, and later
 * rows get a rank number and the small layout. Avatar loads are tagged with one shared Picasso
 * tag, which the scroll callbacks pause while the list moves and resume when it stops.
 */
package com.zenrafen.live.fuzz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.dialog.AlertDialogUtil;
import com.zenrafen.live.fuzz.common.dialog.UserProfileDialog;
import com.zenrafen.live.fuzz.model.bean.EventLiveFollowBean;
import com.zenrafen.live.fuzz.model.bean.FansInfoBean;
import com.zenrafen.live.fuzz.presenter.CommonPresenter;
import com.zenrafen.live.fuzz.utils.ParamUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Scroll handling only takes effect if the caller registers this adapter as the list's scroll
 * listener.
 */
public class FansAdapter extends CommonAdapter implements AbsListView.OnScrollListener {
    /**
     * One tag shared by every avatar request from this adapter, so pauseTag and resumeTag act on
     * all of them together.
     */
    final Object picassoTag = new Object();
    CommonPresenter presenter = new CommonPresenter();
    String selfName;
    public FansAdapter(Context context, List data, String selfName) {
        super(context, data, R.layout.item_fans_rank);
        this.selfName = selfName;
    }

    @Override
    public void convert(final ViewHolder helper, Object item) {
        final FansInfoBean bean = (FansInfoBean) item;
        // The current user's own row gets no follow button and no profile click.
        if (!bean.getUsername().equals(selfName)) {
            final ImageView follow = (ImageView) helper.getView(R.id.ivFollow);
            helper.setVisible(R.id.ivFollow, 0);
            if(bean.getIffollow() == 0){
                follow.setImageResource(R.mipmap.icon_follow1);
                follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Following updates the bean so a later rebind still shows the followed
                        // icon. It also drops the listener so a second tap cannot follow again,
                        // notifies other screens through EventBus, and shows a confirmation.
                        presenter.follow(selfName,bean.getUsername());
                        bean.setIffollow(1);
                        follow.setImageResource(R.mipmap.icon_followed1);
                        follow.setOnClickListener(null);
                        EventBus.getDefault().post(new EventLiveFollowBean(bean.getNickname()));
                        String msg = mCtx.getResources().getString(R.string.alert_follow);
                        AlertDialogUtil.showAlert(mCtx, String.format(msg, bean.getNickname()));
                    }
                });
            }else{
                follow.setImageResource(R.mipmap.icon_followed1);
                follow.setOnClickListener(null);
            }
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserProfileDialog.showUser(mCtx, bean.toSimpleUserBean());
                }
            });
        }else{
            helper.setVisible(R.id.ivFollow, 1);
            // Clears a click listener that an earlier binding of this row view may have set.
            helper.getConvertView().setOnClickListener(null);
        }

        // Positions are zero-based, so position 0 shows rank 1.
        helper.setText(R.id.tvRank, "" + (helper.getPosition() + 1));
        helper.setText(R.id.tvGift, "" + bean.getSum());

        // Each of the top three positions passes 0 to setVisible for its own medal and 1 for the
        // other two. Every later row passes 1 for all three.
        switch (helper.getPosition()) {
            case 0:
                helper.setVisible(R.id.ivRank1, 0);
                helper.setVisible(R.id.ivRank2, 1);
                helper.setVisible(R.id.ivRank3, 1);
                showBig(helper, bean);
                break;
            case 1:
                helper.setVisible(R.id.ivRank1, 1);
                helper.setVisible(R.id.ivRank2, 0);
                helper.setVisible(R.id.ivRank3, 1);
                showBig(helper, bean);
                break;
            case 2:
                helper.setVisible(R.id.ivRank1, 1);
                helper.setVisible(R.id.ivRank2, 1);
                helper.setVisible(R.id.ivRank3, 0);
                showBig(helper, bean);
                break;
            default:
                helper.setVisible(R.id.ivRank1, 1);
                helper.setVisible(R.id.ivRank2, 1);
                helper.setVisible(R.id.ivRank3, 1);
                showSmall(helper, bean);
                break;
        }
    }

    /**
     * Layout for the top three rows. It sets the big avatar and name and passes 1 for the rank
     * number and the small views.
     */
    public void showBig(ViewHolder helper, FansInfoBean bean) {
        helper.setVisible(R.id.tvRank, 1);
        helper.setVisible(R.id.civHeadBig, 0);
        helper.setVisible(R.id.civHeadSmall, 1);
        helper.setVisible(R.id.tvNameBig, 0);
        helper.setVisible(R.id.tvNameSmall, 1);

        ImageView iv = (ImageView) helper.getView(R.id.civHeadBig);
        int defaultHead = ParamUtil.getDefaultImg();
        loadImage(defaultHead, bean.getImage(),iv);

        helper.setText(R.id.tvNameBig, bean.getNickname());
    }

    /**
     * Layout for position 3 onward. It is the mirror of showBig, showing the rank number with the
     * small avatar and name.
     */
    public void showSmall(ViewHolder helper, FansInfoBean bean) {
        helper.setVisible(R.id.tvRank, 0);
        helper.setVisible(R.id.civHeadBig, 1);
        helper.setVisible(R.id.civHeadSmall, 0);
        helper.setVisible(R.id.tvNameBig, 1);
        helper.setVisible(R.id.tvNameSmall, 0);

        ImageView iv = (ImageView) helper.getView(R.id.civHeadSmall);
        int defaultHead = ParamUtil.getDefaultImg();
        loadImage(defaultHead, bean.getImage(),iv);
        helper.setText(R.id.tvNameSmall, bean.getNickname());
    }

    /**
     * A non-empty path is fetched and resized to 80×80 under the shared tag, with the default head
     * as placeholder and error image. A null or empty path loads the default head untagged, so
     * scroll pausing never holds it back.
     */
    private void loadImage(int defaultHead, String path, ImageView iv) {
        if (!TextUtils.isEmpty(path)) {
            Picasso.with(mCtx)
                    .load(path)
                    .placeholder(defaultHead)
                    .error(defaultHead)
                    .resize(80, 80)
                    .tag(picassoTag)
                    .into(iv);
        } else {
            Picasso.with(mCtx)
                    .load(defaultHead)
                    .into(iv);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads resume only when scrolling stops. Touch scrolling and flinging both pause them.
        if (scrollState == SCROLL_STATE_IDLE) {
            Picasso.with(mCtx).resumeTag(picassoTag);
        }else{
            Picasso.with(mCtx).pauseTag(picassoTag);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }


}

/*
 * Binds rows of a fans ranking list: rank number, gift sum, avatar, nickname and a follow control.
 * The follow control is left out for the row whose username equals selfName. Rows at positions 0
 * to 2 use the big avatar and name views plus one of three rank icons; later rows use the small
 * views and the numeric rank. Follow clicks send a request through the presenter, mark the bean
 * and post an EventBus event. The adapter also acts as the list's scroll listener, pausing every
 * avatar load it started while the list moves and resuming them once it is idle.
 */
package com.zenrafen.live.fuzz.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.adapter.CommonAdapter;
import com.zenrafen.live.fuzz.adapter.ViewHolder;
import com.zenrafen.live.fuzz.model.bean.EventLiveFollowBean;
import com.zenrafen.live.fuzz.model.bean.FansInfoBean;
import com.zenrafen.live.fuzz.presenter.CommonPresenter;
import com.zenrafen.live.fuzz.utils.ParamUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FansAdapter extends CommonAdapter implements AbsListView.OnScrollListener {
    /**
     * Sends the follow request when a row's follow icon is tapped.
     */
    CommonPresenter presenter = new CommonPresenter();
    //根据此字段标记tag
    final Object picassoTag = new Object();
    /**
     * Current user's name. It is the follower in follow requests, and the row with this username
     * gets no follow control or click handler.
     */
    String selfName;

    public FansAdapter(Context context, List data, String selfName) {
        super(context, data, R.layout.item_fans_rank);
        this.selfName = selfName;
    }

    @Override
    public void convert(ViewHolder helper, Object item) {
        final FansInfoBean bean = (FansInfoBean) item;
        // equals is called on the bean's username, so every bean must carry a non-null username.
        if (!bean.getUsername().equals(selfName)) {
            final ImageView follow = helper.getView(R.id.ivFollow);
            helper.setVisible(R.id.ivFollow, 0);
            // An iffollow of 0 means not yet followed, and only that case gets a clickable follow
            // icon.
            if (bean.getIffollow() == 0) {
                follow.setImageResource(R.mipmap.icon_follow1);
                follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.follow(selfName, bean.getUsername());
                        // Updating the bean keeps the followed state when this recycled row is
                        // bound again.
                        bean.setIffollow(1);
                        follow.setImageResource(R.mipmap.icon_followed1);
                        // Dropping the listener stops a second tap from sending the same follow
                        // again.
                        follow.setOnClickListener(null);
                        EventBus.getDefault().post(new EventLiveFollowBean(bean.getNickname()));
                    }
                });
            } else {
                follow.setImageResource(R.mipmap.icon_followed1);
                // Rows are reused, so the listener has to be cleared or a recycled row could keep
                // another fan's follow handler.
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
            // Likewise cleared so the own row does not keep a profile handler from a reused row.
            helper.getConvertView().setOnClickListener(null);
        }
        // Rank is 1-based: position 0 shows "1".
        helper.setText(R.id.tvRank, "" + (helper.getPosition() + 1));
        helper.setText(R.id.tvGift, "" + bean.getSum());
        // Each of the top three positions sets a different rank icon apart from the other two,
        // then uses the big layout. Position 3 and later treat all three icons alike and use the
        // small layout.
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
     * Switches the row between the two name/avatar pairs and fills civHeadBig and tvNameBig.
     * showSmall mirrors it for the small views.
     */
    public void showBig(ViewHolder helper, FansInfoBean bean) {
        helper.setVisible(R.id.tvRank, 1);
        helper.setVisible(R.id.civHeadBig, 0);
        helper.setVisible(R.id.civHeadSmall, 1);
        helper.setVisible(R.id.tvNameBig, 0);
        helper.setVisible(R.id.tvNameSmall, 1);
        ImageView iv = helper.getView(R.id.civHeadBig);
        int defaultHead = ParamUtil.getDefaultImg();
        loadImage(defaultHead, bean.getImage(), iv);
        helper.setText(R.id.tvNameBig, bean.getNickname());
    }

    public void showSmall(ViewHolder helper, FansInfoBean bean) {
        helper.setVisible(R.id.tvRank, 0);
        helper.setVisible(R.id.civHeadBig, 1);
        helper.setVisible(R.id.civHeadSmall, 0);
        helper.setVisible(R.id.tvNameBig, 1);
        helper.setVisible(R.id.tvNameSmall, 0);
        ImageView iv = helper.getView(R.id.civHeadSmall);
        int defaultHead = ParamUtil.getDefaultImg();
        loadImage(defaultHead, bean.getImage(), iv);
        helper.setText(R.id.tvNameSmall, bean.getNickname());
    }

    /**
     * A non-empty path loads the URL at 80x80 with the default image as placeholder and the shared
     * tag. A null or empty path loads the default resource directly, without the tag.
     */
    private void loadImage(int defaultHead, String path, ImageView iv) {
        if (!TextUtils.isEmpty(path))
            Picasso.with(mCtx)
                    .load(path)
                    .placeholder(defaultHead)
                    .resize(80, 80)
                    .tag(picassoTag)
                    .into(iv);
        else {
            Picasso.with(mCtx).load(defaultHead).into(iv);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Tagged loads are held back while the list is flung or dragged and released when it
        // settles.
        if (scrollState == SCROLL_STATE_IDLE) {
            Picasso.with(mCtx).resumeTag(picassoTag);
        } else {
            Picasso.with(mCtx).pauseTag(picassoTag);
        }

    }

    /**
     * Left empty; only scroll-state changes are needed.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}

/*
 * Binds leaderboard rows for fans and for receivers, over either the last 24 hours or all time, as
 * picked by flag. Each row shows rank, nickname, avatar and an optional follow button. The flag
 * only decides which counts are shown. A row tap opens a user dialog through the CommonView and
 * records the tapped position, which updateItemFollow later uses to change that row's follow
 * state. The Picasso tag is exposed for the caller to pause or resume loads, since this adapter
 * does not listen to scrolling itself.
 */
package com.zenrafen.live.fuzz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.dialog.AlertDialogUtil;
import com.zenrafen.live.fuzz.model.bean.FansAndFuzziesBean;
import com.zenrafen.live.fuzz.presenter.CommonPresenter;
import com.zenrafen.live.fuzz.utils.ParamUtil;
import com.zenrafen.live.fuzz.view.CommonView;

import java.util.List;

public class FansAndFuzziesAdapter extends CommonAdapter {
    public static final int FLAG_FANS_24h = 0;
    public static final int FLAG_FUZZIES_24h = 1;
    public static final int FLAG_FANS = 2;
    public static final int FLAG_FUZZIES = 3;
    final Object picassoTag = new Object();
    private int flag;
    /**
     * Position of the last tapped row. It stays -1 until a row other than the user's own is
     * tapped.
     */
    private int currentPos = -1;
    private CommonView view;
    private CommonPresenter presenter = new CommonPresenter();
    private String selfName;

    public FansAndFuzziesAdapter(Context context, List data, int flag, CommonView view, String selfName) {
        super(context, data, R.layout.item_top_fans_and_cakers);
        this.flag = flag;
        this.view = view;
        this.selfName = selfName;
    }
    /**
     * Changes which counts are shown. It does not refresh, so rows change on the next bind.
     */
    public void setType(int type){
        this.flag=type;
    }
    @Override
    public void convert(final ViewHolder helper, Object item) {
        final FansAndFuzziesBean bean = (FansAndFuzziesBean) item;
        helper.setText(R.id.tvRank, "" + (helper.getPosition() + 1));
        helper.setText(R.id.tvNickName, bean.getNickname());
        ImageView head = (ImageView) helper.getView(R.id.civHead);

        int defaultHead =ParamUtil.getDefaultImg();

        loadImage(defaultHead,bean.getImage(),head);

        final ImageView follow = (ImageView) helper.getView(R.id.ivFollow);
        // The follow button is hidden on the user's own row and shown on every other row.
        if (!selfName.equals(bean.getUsername())) {
            follow.setVisibility(View.VISIBLE);
            if(bean.getIffollow() == 0){
                follow.setImageResource(R.mipmap.icon_follow1);
                follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Updates the bean and removes the listener so a rebind keeps the followed
                        // icon and a second tap does nothing.
                        presenter.follow(selfName,bean.getUsername());
                        bean.setIffollow(1);
                        follow.setImageResource(R.mipmap.icon_followed1);
                        follow.setOnClickListener(null);
                        String msg = mCtx.getResources().getString(R.string.alert_follow);
                        AlertDialogUtil.showAlert(mCtx, String.format(msg, bean.getNickname()));
                    }
                });
            }else{
                follow.setImageResource(R.mipmap.icon_followed1);
                follow.setOnClickListener(null);
            }
        }else{
            follow.setVisibility(View.GONE);
        }
        // For FLAG_FUZZIES_24h, diamonds gained appear with a plus sign, alongside the total fan
        // count and all-time diamonds. FLAG_FUZZIES shows diamonds and follower count.
        // FLAG_FANS_24h shows diamonds sent in the period. FLAG_FANS and any unknown flag fall to
        // default, which shows total diamonds sent.
        switch (flag) {
            case FLAG_FUZZIES_24h:
                helper.setVisible(R.id.tvFans, 0);
                helper.setVisible(R.id.diamonds2, 0);
                helper.setText(R.id.tvDiamonds1, "+"+bean.getGetdiamonds());
                helper.setText(R.id.tvFans, bean.getTotcount() + " Fans");
                helper.setText(R.id.tvDiamonds2, "" + bean.getDiamonds() );
                break;
            case FLAG_FUZZIES:
                helper.setVisible(R.id.tvFans, 0);
                helper.setVisible(R.id.diamonds2, 1);
                helper.setText(R.id.tvDiamonds1, "" + bean.getDiamonds() );
                helper.setText(R.id.tvFans, bean.getFollowers() + " Fans");
                break;
            case FLAG_FANS_24h:
                helper.setVisible(R.id.tvFans, 1);
                helper.setVisible(R.id.diamonds2, 1);
                helper.setText(R.id.tvDiamonds1, "Gifted " + bean.getTimesenddiamonds() );
                break;
            default:
                helper.setVisible(R.id.tvFans, 1);
                helper.setVisible(R.id.diamonds2, 1);
                helper.setText(R.id.tvDiamonds1, "Gifted " + bean.getSenddiamonds() );
                break;
        }
        helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the user's own row open nothing and leave currentPos unchanged.
                if (!selfName.equals(bean.getUsername())) {
                    view.showUserDialog(bean.getUsername(), 0);
                    currentPos = helper.getPosition();
                }
            }
        });
    }

    /**
     * Relies on a prior row tap having set currentPos. It writes the follow state the dialog
     * reports back into that row's bean and redraws.
     */
    public void updateItemFollow(int follow){
        FansAndFuzziesBean item = (FansAndFuzziesBean) getItem(currentPos);
        item.setIffollow(follow);
        notifyDataSetChanged();
    }
    public Object getPicassoTag(){
        return picassoTag;
    }

    /**
     * The avatar is sized to the head_48dp dimension and center-cropped under the shared tag. An
     * empty path falls back to the untagged default head.
     */
    private void loadImage(int defaultHead, String path, ImageView iv) {
        if (!TextUtils.isEmpty(path)) {
            Picasso.with(mCtx)
                    .load(path)
                    .placeholder(defaultHead)
                    .error(defaultHead)
                    .tag(picassoTag)
                    .resizeDimen(R.dimen.head_48dp,R.dimen.head_48dp)
                    .centerCrop()
                    .into(iv);
        } else {
            Picasso.with(mCtx)
                    .load(defaultHead)
                    .into(iv);
        }
    }
}

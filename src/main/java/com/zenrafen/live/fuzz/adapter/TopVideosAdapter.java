/*
 * Ranks users by their video activity and shows each with a 1-based rank, avatar, video count and
 * diamond total. It offers a follow button for everyone except the viewing user. Following is
 * optimistic: the click sends the request through CommonPresenter, marks the bean followed and
 * swaps the icon at once. Tapping a row asks the CommonView to show a user dialog and remembers
 * that row in currentPos. updateItemFollow can then write back the follow state chosen in the
 * dialog.
 */
package com.zenrafen.live.fuzz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.dialog.AlertDialogUtil;
import com.zenrafen.live.fuzz.model.bean.TopVideosBean;
import com.zenrafen.live.fuzz.presenter.CommonPresenter;
import com.zenrafen.live.fuzz.utils.ParamUtil;
import com.zenrafen.live.fuzz.view.CommonView;

import java.util.List;

public class TopVideosAdapter extends CommonAdapter {
    public static final int FLAG_VIDEOS_24h = 0;
    public static final int FLAG_VIDEOS = 1;
    final Object picassoTag;
    private int flag;
    /**
     * -1 until a row other than the viewer's own has been tapped; updateItemFollow relies on it
     * pointing at a valid row.
     */
    private int currentPos = -1;
    private String selfName;
    private CommonPresenter presenter = new CommonPresenter();
    private CommonView view;

    /**
     * The data list is passed through untyped; convert casts each item to TopVideosBean, so it
     * must only hold those. selfName must be non-null because equals is called on it.
     */
    public TopVideosAdapter(Context context, List data, int flag, CommonView viw, String selfName) {
        super(context, data, R.layout.item_topvideos);
        this.picassoTag = new Object();
        this.flag = flag;
        this.view = viw;
        this.selfName = selfName;
    }

    public void setType(int type) {
        this.flag = type;
    }

    @Override
    public void convert(final ViewHolder helper, Object item) {
        final TopVideosBean bean = (TopVideosBean) item;
        // The rank comes from the row position, so the data must already be sorted; position 0
        // shows "1".
        helper.setText(R.id.tvRank, (helper.getPosition() + 1) + "");
        helper.setText(R.id.tvNickName, bean.getNickname());
        ImageView head = helper.getView(R.id.civHead);
        int defaultHead = ParamUtil.getDefaultImg();
        loadImage(defaultHead, bean.getImage(), head);
        final ImageView isFollow = helper.getView(R.id.ivFollow);

        if (!selfName.equals(bean.getUsername())) {
            isFollow.setVisibility(View.VISIBLE);
            if (bean.getIffollow() == 0) {
                isFollow.setImageResource(R.mipmap.icon_follow1);
                isFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.follow(selfName, bean.getUsername()); // 发起关注操作
                        bean.setIffollow(1);
                        isFollow.setImageResource(R.mipmap.icon_followed1); // 更新ui操作
                        // Removing the listener after a follow stops repeated requests from the
                        // same row until it is bound again.
                        isFollow.setOnClickListener(null);
                        String msg = mCtx.getResources().getString(R.string.alert_follow, bean.getNickname());
                        AlertDialogUtil.showAlert(mCtx, msg);
                    }
                });

            } else { // 已关注当前用户
                isFollow.setImageResource(R.mipmap.icon_followed1);
                isFollow.setOnClickListener(null);
            }
        } else {
            isFollow.setVisibility(View.GONE);
        }

        // The flag is set at construction or by setType; both values currently bind the same count
        // and total.
        if (flag == FLAG_VIDEOS_24h) {
            helper.setText(R.id.tvVideoCount, "" + bean.getVidCount());
            helper.setText(R.id.tvDiamondCount, "" + bean.getTot());

        } else if (flag == FLAG_VIDEOS) {
            helper.setText(R.id.tvVideoCount, "" + bean.getVidCount());
            helper.setText(R.id.tvDiamondCount, "" + bean.getTot());

        }
        helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selfName.equals(bean.getUsername())) {
                    view.showUserDialog(bean.getUsername(), 0);
                    // Stores the row that opened the dialog so a later updateItemFollow targets
                    // it.
                    currentPos = helper.getPosition();
                }
            }
        });
    }

    /**
     * Updates the remembered row's follow state and redraws, so the button reflects a follow or
     * unfollow done in the user dialog.
     */
    public void updateItemFollow(int follow){
        TopVideosBean item = (TopVideosBean)getItem(currentPos);
        item.setIffollow(follow);
        notifyDataSetChanged();
    }

    public Object getPicassoTag() {
        return picassoTag;
    }

    private void loadImage(int defaultHead, String path, ImageView iv) {
        if (!TextUtils.isEmpty(path)) {
            // Avatars use the shared tag and are sized to head_48dp with centre-crop; empty paths
            // load the default head untagged.
            Picasso.with(mCtx).load(path).placeholder(defaultHead).error(defaultHead).tag(picassoTag)
                    .resizeDimen(R.dimen.head_48dp, R.dimen.head_48dp).centerCrop().into(iv);
        } else {
            Picasso.with(mCtx).load(defaultHead).into(iv);
        }
    }
}

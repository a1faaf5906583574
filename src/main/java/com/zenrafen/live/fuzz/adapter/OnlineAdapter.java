/*
 * Binds each online user into a grid cell showing an avatar, nickname, country flag, sex icon and
 * a call count that is hidden when empty. Avatars load through Picasso under one shared tag, so
 * callers can pause, resume or cancel all of this adapter's requests together.
 */
package com.zenrafen.live.fuzz.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.model.bean.OnlineUserBean;
import com.zenrafen.live.fuzz.ui.SquareRelativeLayout;
import com.zenrafen.live.fuzz.utils.ParamUtil;
import com.zenrafen.live.fuzz.utils.Utils;

public class OnlineAdapter extends CommonAdapter<OnlineUserBean> {
    /**
     * Picasso tag attached to every remote avatar request made by this adapter.
     */
    public final Object picassoTag = new Object();
    private Context context;
    int defaultimg;

    public OnlineAdapter(Context context) {
        super(context, null, R.layout.online_item);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder helper, OnlineUserBean item) {
        SquareRelativeLayout view = helper.getView(R.id.item);
        ImageView view1 = helper.getView(R.id.ivOnline);
        ImageView ivCountry = helper.getView(R.id.ivCountry);
        ImageView ivSex = helper.getView(R.id.ivSex);
        TextView tvName = helper.getView(R.id.tvName);
        ImageView onlineView = helper.getView(R.id.onlineView);
        TextView callView = helper.getView(R.id.tvCalls);
        // The call count is hidden when the value is empty; the text is set in either case.
        if (TextUtils.isEmpty(item.getDiscover_cnt())) {
            callView.setVisibility(View.GONE);
        } else {
            callView.setVisibility(View.VISIBLE);
        }
        callView.setText(item.getDiscover_cnt() );
        // Read again on every bind; used as the placeholder and error image, and as the avatar
        // when none is set.
        defaultimg = ParamUtil.getDefaultImg();
        ivCountry.setImageDrawable(Utils.loadCountryImageFromAsserts(context, item.getCountry_code()));
        ivSex.setImageResource(ParamUtil.getSexImg());
        tvName.setText(item.getNickname());
        // Remote avatars are resized to 120×120 and decoded as RGB_565, which takes half the
        // memory of ARGB_8888 per pixel and drops the alpha channel.
        if (!TextUtils.isEmpty(item.getAvatar()))
            Picasso.with(context).load(item.getAvatar()).resize(120, 120).config(Bitmap.Config.RGB_565).tag(picassoTag).error(defaultimg).placeholder(defaultimg).into(onlineView);
        else
            Picasso.with(context).load(defaultimg).placeholder(defaultimg).into(onlineView);

    }
}

/*
 * Adapter for blocked users that reuses the chat-history row layout, filling each row from a
 * BlockedBean with nickname, country text, an avatar and a country flag from assets.
 */
package com.zenrafen.live.fuzz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.model.bean.BlockedBean;
import com.zenrafen.live.fuzz.ui.CircleImageView;
import com.zenrafen.live.fuzz.utils.Utils;

public class BlockedAdapter extends CommonAdapter {

    final Object picassoTag = new Object();

    public BlockedAdapter(Context context) {
        super(context, null, R.layout.item_chat_history);
    }

    @Override
    public void convert(ViewHolder helper, Object object) {

        BlockedBean bean = (BlockedBean) object;

        helper.setVisible(R.id.tvChat, 1);
        helper.setVisible(R.id.ivSlide, 0);
        helper.setText(R.id.tvName, bean.getNickname());
        helper.setText(R.id.tvCountry, bean.getCountry());

        // 加载头像
        CircleImageView head = (CircleImageView) helper.getView(R.id.civHead);
        int defaultHead = bean.getDefaultHead();
        // A null or empty image URL loads the default head resource directly; otherwise the same
        // default serves as placeholder and error image for a tagged 60x60 load.
        if (!TextUtils.isEmpty(bean.getImage())) {
            Picasso.with(mCtx).load(bean.getImage()).placeholder(defaultHead).tag(picassoTag).resize(60, 60)
                    .error(defaultHead).into(head);
        } else {
            Picasso.with(mCtx).load(defaultHead).into(head);
        }


        // 国旗
        String code = bean.getCountrycode();
        ImageView country = (ImageView) helper.getView(R.id.ivCountry);
        country.setImageDrawable(Utils.loadCountryImageFromAsserts(mCtx, code));
    }

    /**
     * Exposes the tag so an owner can pause or resume these avatar loads; this adapter attaches no
     * scroll listener of its own.
     */
    public Object getPicassoTag() {
        return picassoTag;
    }

}

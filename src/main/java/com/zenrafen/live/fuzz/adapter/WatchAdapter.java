/*
 * Binds LiveBean rows into R.layout.item_watch. convert fills the names and viewer count, picks a
 * one-host or two-host layout from the item's type, loads head images through Picasso, and sets a
 * click handler that opens LiveRoomActivity with the room number, a watch type and two numeric
 * uids. Every Picasso request built from a path carries the shared picassoTag, which getPicassoTag
 * hands to callers that act on requests by tag.
 */
package com.zenrafen.live.fuzz.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.model.bean.LiveBean;
import com.zenrafen.live.fuzz.module.live.activity.LiveRoomActivity;

public class WatchAdapter extends CommonAdapter<LiveBean> {
    /**
     * Static, so all adapter instances tag their loads with this same object.
     */
    public static final Object picassoTag = new Object();

    public WatchAdapter(Context context) {
        super(context, null, R.layout.item_watch);
    }

    @Override
    public void convert(ViewHolder helper, final LiveBean item) {
        helper.setText(R.id.tvName1, item.getTalker_nickname1());
        helper.setText(R.id.tvName2, item.getTalker_nickname2());
        helper.setText(R.id.tvWatching, item.getWatchNum() + " Watching");

        ImageView iv1 = helper.getView(R.id.ivHead1);
        String head1 = item.getTalker_icon1();

        final int watchType;

        // Types 2 and 100 both map to watch type 2, hide the second host and load a 450x300 head;
        // 100 also shows the secret label. Any other type passes through unchanged and shows both
        // heads at the default 200x300.
        if (item.getType() == 2 || item.getType() == 100) {
            watchType = 2;
            if (item.getType()==100) {
                //secret show my cam
                helper.setVisible(R.id.tvSecret,0);
            }else{
                //normal show my cam
                helper.setVisible(R.id.tvSecret,1);
            }
            helper.setVisible(R.id.user2,1);
            int defaultHead = R.mipmap.icon_default_solo;
            loadImage(defaultHead, head1, iv1, 450, 300);
        } else {
            watchType = item.getType();
            helper.setVisible(R.id.tvSecret,1);
            helper.setVisible(R.id.user2,0);
            ImageView iv2 = helper.getView(R.id.ivHead2);
            int defaultHead = R.mipmap.icon_default_live;
            String head2 = item.getTalker_icon2();

            loadImage(defaultHead, head1, iv1);
            loadImage(defaultHead, head2, iv2);
        }

        // The listener captures this bind's item, and each bind replaces it, so a recycled row
        // always opens the room it currently shows.
        helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sUid1 = item.getAgora_uid1();
                String sUid2 = item.getAgora_uid2();

                long uid1 = 0;
                long uid2 = 0;

                // Null or empty uid strings leave the uid at 0; non-numeric text makes
                // Long.parseLong throw NumberFormatException inside onClick.
                if (!TextUtils.isEmpty(sUid1)){
                    uid1 = Long.parseLong(sUid1);
                }

                if (!TextUtils.isEmpty(sUid2)){
                    uid2 = Long.parseLong(sUid2);
                }

                Intent intent = new Intent(mCtx, LiveRoomActivity.class);
                Bundle bundle = new Bundle();
                // The keys' mixed casing is part of the key, so any reader must use identical
                // strings; the live type is always 1005.
                bundle.putString("LiVE_rOom_nO", item.getRoom_no());
                bundle.putInt("LiVE_TypE", 1005);
                bundle.putInt("LiVE_WatCh_TyPE", watchType);
                bundle.putLong("LiVE_uiD1", uid1);
                bundle.putLong("LiVE_UiD2", uid2);


                intent.putExtras(bundle);
                mCtx.startActivity(intent);
            }
        });
    }

    public void loadImage(int resId, String path, ImageView iv) {
        loadImage(resId, path, iv, 200, 300);
    }

    public void loadImage(int resId, String path, ImageView iv, int width, int height) {
        // With a path, the image is cropped to width x height, and resId serves as both
        // placeholder and error image; with an empty path the resource is loaded directly, with no
        // tag and no resize.
        if (!TextUtils.isEmpty(path)) {
            Picasso.with(mCtx).load(path)
                    .placeholder(resId)
                    .tag(picassoTag)
                    .resize(width, height)
                    .centerCrop()
                    .error(resId)
                    .into(iv);
        } else {
            Picasso.with(mCtx).load(resId).into(iv);
        }
    }

    public Object getPicassoTag() {
        return picassoTag;
    }

}

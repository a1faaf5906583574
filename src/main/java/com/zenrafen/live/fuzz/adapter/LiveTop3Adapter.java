/*
 * Shows the top-ranked gift senders as a row of avatars, each with a badge that holds its diamond
 * count. The first three positions tint the badge gold, silver and copper. resetData replaces the
 * whole list. Tapping an avatar opens that user's profile dialog with type 0, unless it belongs to
 * the logged-in user.
 */
package com.zenrafen.live.fuzz.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.LocalUserInfo;
import com.zenrafen.live.fuzz.model.bean.RongJsonBean;
import com.zenrafen.live.fuzz.ui.CircleImageView;
import com.zenrafen.live.fuzz.utils.ParamUtil;
import com.zenrafen.live.fuzz.view.CommonView;

import java.util.ArrayList;
import java.util.List;

public class LiveTop3Adapter extends RecyclerView.Adapter<LiveTop3Adapter.VH> {

    private Context mCtx;
    private int defaultImage;
    /**
     * Created empty in the constructor and refilled only through resetData.
     */
    private List<RongJsonBean.Top3Bean> mData;
    CommonView commonView;

    public LiveTop3Adapter(Context context, CommonView commonView) {
        this.mCtx = context;
        this.commonView = commonView;
        // The fallback avatar is looked up once and reused as the load source, placeholder and
        // error image.
        defaultImage = ParamUtil.getDefaultImg();
        this.mData = new ArrayList<>();
    }

    @Override
    public LiveTop3Adapter.VH onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.item_livetop, parent, false);
        VH vh = new VH(view);
        return vh;
    }

    @Override
    public int getItemCount() {
        return (mData == null) ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final RongJsonBean.Top3Bean top3Bean = mData.get(position);
        String imgUrl = top3Bean.getAvatar();
        // Concatenating with "" turns the diamond value into a String, so setText shows it as
        // text.
        holder.tvName.setText("" + top3Bean.getDiamond());
        // The badge background must be a GradientDrawable in item_livetop, or this cast throws.
        // Positions past 2 leave its color unchanged.
        GradientDrawable drawable = (GradientDrawable) holder.tvName.getBackground();
        if (position == 0) {
            drawable.setColor(mCtx.getResources().getColor(R.color.cGolden));
        } else if (position == 1) {
            drawable.setColor(mCtx.getResources().getColor(R.color.cSilver));
        } else if (position == 2) {
            drawable.setColor(mCtx.getResources().getColor(R.color.cCopper));
        }
        // With no avatar URL, the default image is loaded directly. Otherwise the remote image is
        // scaled to 50×50 and the default is shown while it loads or if it fails.
        if (TextUtils.isEmpty(imgUrl)) {
            Picasso.with(mCtx).load(defaultImage).placeholder(defaultImage).error(defaultImage).into(holder.circleImageView);
        } else {
            Picasso.with(mCtx).load(imgUrl).resize(50, 50).placeholder(defaultImage).error(defaultImage).into(holder.circleImageView);
        }
        holder.circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compared with the username from LocalUserInfo, so tapping your own avatar does
                // nothing.
                if (!top3Bean.getUsername().equals(LocalUserInfo.getUserInfo().getUsername())){
                    commonView.showUserDialog(top3Bean.getUsername(),0);
                }
            }
        });
    }

    /**
     * 刷新排行
     */
    public void resetData(List<RongJsonBean.Top3Bean> top3list) {
        // The old ranking is cleared before the new list is copied in, so positions and badge
        // colors follow the order of top3list.
        mData.clear();
        mData.addAll(top3list);
        notifyDataSetChanged();
    }

    /**
     * Holds the avatar and badge views found once when the row is created, so binding does not
     * look them up again.
     */
    class VH extends RecyclerView.ViewHolder {
        CircleImageView circleImageView;
        TextView tvName;

        public VH(View itemView) {
            super(itemView);
            circleImageView = (CircleImageView) itemView.findViewById(R.id.civHead);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
        }

    }

}

/*
 * Binds a list of selectable faces (avatar, name, check mark) and turns the checked flags into
 * results for the caller. Select-all and unselect-all flip the flags in place on the shared
 * backing list and refresh the list. The getSelectMode methods and getChooseType read those same
 * flags, so they reflect whatever the user last toggled. Rows come out in backing-list order,
 * which decides which ids win when the count is capped.
 */
package com.zenrafen.live.fuzz.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.model.bean.FaceSelectBean;
import com.zenrafen.live.fuzz.ui.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FaceSelectAdapter extends CommonAdapter<FaceSelectBean> {
    public FaceSelectAdapter(Context context, List data) {
        super(context, data, R.layout.item_face_select);
    }
    @Override
    public void convert(final ViewHolder helper, FaceSelectBean item) {
        final CircleImageView circleImageView = (CircleImageView) helper.getView(R.id.civHead);
        TextView tvName = (TextView) helper.getView(R.id.tvName);
        final ImageView ivRight = (ImageView) helper.getView(R.id.ivRight);
        Picasso.with(mCtx).load(item.getImageUrl()).into(circleImageView);
        tvName.setText(item.getName());

        // The check mark is set in both branches because a row view may have shown a checked item
        // before.
        if (item.isChecked()) {
            ivRight.setVisibility(View.VISIBLE);
        } else {
            ivRight.setVisibility(View.GONE);
        }
    }
    /**
     * Replaces the contents of the backing list rather than the list reference, then redraws.
     */
    public void setData(List<FaceSelectBean> list) {
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }
    public void setSelectAll(){
        for (FaceSelectBean faceSelectBean : mData) {
            if(!faceSelectBean.isChecked()){
                faceSelectBean.setChecked(true);
            }
        }
        notifyDataSetChanged();
    }

    public void setUnselectAll(){
        for (FaceSelectBean faceSelectBean : mData) {
            if(faceSelectBean.isChecked()){
                faceSelectBean.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Returns ids of checked items in list order, capped at the smaller of max and the list size.
     * Example: 5 items with items 1, 3, 4 and 5 checked and max 3 gives the ids of 1, 3 and 4.
     */
    public List<String> getSelectMode1(int max){
        List<String> toids = new ArrayList<>();
        int num;
        if(mData.size() > max){
            num = max;
        }else{
            num = mData.size();
        }
        for (FaceSelectBean faceSelectBean : mData) {
            if(faceSelectBean.isChecked()) {
                if (toids.size() < num) {
                    toids.add(faceSelectBean.getId());
                }else{
                    break;
                }
            }
        }
        return toids;
    }
    /**
     * Same as getSelectMode1, but if too few are checked it tops up with unchecked items in list
     * order. Example: 5 items with only item 2 checked and max 3 gives the ids of 2, 1 and 3.
     */
    public List<String> getSelectMode2(int max){
        List<String> toids = new ArrayList<>();
        int num;
        if(mData.size() > max){
            num = max;
        }else{
            num = mData.size();
        }
        for (FaceSelectBean faceSelectBean : mData) {
            if(faceSelectBean.isChecked()) {
                if (toids.size() < num) {
                    toids.add(faceSelectBean.getId());
                }else{
                    break;
                }
            }
        }
        if(toids.size() < num) {
            for (FaceSelectBean faceSelectBean : mData) {
                if (!faceSelectBean.isChecked()) {
                    if (toids.size() < num) {
                        toids.add(faceSelectBean.getId());
                    } else {
                        break;
                    }
                }
            }
        }
        return toids;
    }
    /**
     * Returns "1" when every item is checked, "3" when some but not all are, and "2" when none
     * are. An empty list matches the first test (0 == 0) and so gives "1".
     */
    public String getChooseType() {
        List<FaceSelectBean> chooselist = new ArrayList<>();
        String type="1";
        for (FaceSelectBean faceSelectBean : mData) {
            if(faceSelectBean.isChecked()) {
                chooselist.add(faceSelectBean);
            }
        }
        if(chooselist.size() == mData.size()){
            type="1";
        }else if(chooselist.size() < mData.size() && chooselist.size() != 0){
            type="3";
        }else if(chooselist.size() == 0){
            type="2";
        }
        return type;
    }
}

/*
 * List adapter for picking contacts, in which each ContactBean row shows its display name and a
 * check mark that follows the bean's checked flag. A tap flips the flag and redraws the list.
 * Select-all, unselect-all, getSelectSome and getChooseType all read or change those same flags
 * across mData.
 */
package com.zenrafen.live.fuzz.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.model.bean.ContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录选择列表
 */
public class ContactsSelectAdapter extends CommonAdapter<ContactBean> {

    public ContactsSelectAdapter(Context context, List data) {
        super(context, data, R.layout.item_face_select);
    }

    @Override
    public void convert(ViewHolder helper, final ContactBean item) {

        helper.setVisible(R.id.civHead, 1);
        final TextView tvName = (TextView) helper.getView(R.id.tvName);
        final ImageView ivRight = (ImageView) helper.getView(R.id.ivRight);

        tvName.setText(item.getDisplayName());
        // Both branches set the visibility, so a recycled row never keeps the previous contact's
        // check mark.
        if (item.isChecked()) {
            ivRight.setVisibility(View.VISIBLE);
        } else {
            ivRight.setVisibility(View.GONE);
        }

        helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection lives in the bean rather than the view, so it survives row
                // recycling; the full refresh then redraws the check mark.
                item.setChecked(!item.isChecked());
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Replaces all current rows with the list's contents; the list must not be null.
     */
    public void setData(List<ContactBean> list) {
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    /*********************** 全选/全不选 *****************************/
    public void setSelectAll() {
        for (ContactBean bean : mData) {
            if (!bean.isChecked()) {
                bean.setChecked(true);
            }
        }
        notifyDataSetChanged();
    }

    public void setUnselectAll() {
        for (ContactBean bean : mData) {
            if (bean.isChecked()) {
                bean.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the checked beans in list order as a new list; it is empty when nothing is checked.
     */
    public List<ContactBean> getSelectSome() {
        List<ContactBean> list = new ArrayList<ContactBean>();
        for (ContactBean bean : mData) {
            if (bean.isChecked()) {
                list.add(bean);
            }
        }
        return list;
    }

    // 获取选择类型：1 全选，2 未选，3 部分选择
    public String getChooseType() {
        // Example with 5 contacts: 5 checked gives "1", 2 checked gives "3" and 0 checked gives
        // "2". An empty list matches the first test (0 == 0) and gives "1". The three tests cover
        // every count, so the initial "1" only stands when all contacts are checked.
        List<ContactBean> chooseList = new ArrayList<>();

        String type = "1";
        for (ContactBean bean : mData) {
            if (bean.isChecked()) {
                chooseList.add(bean);
            }
        }
        // 全选
        if (chooseList.size() == mData.size()) {
            type = "1";
        } else if (chooseList.size() < mData.size() && chooseList.size() != 0) {
            type = "3";
        } else if (chooseList.size() == 0) {
            type = "2";
        }

        return type;
    }

}

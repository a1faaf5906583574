/*
 * Builds a cancelable report dialog from dialog_abuse in which the first button, the third button
 * and cancel share one click listener and the second button is hidden. The three-argument
 * constructor also looks up two user entries and fills them from a list, giving them the same
 * listener. After an entry is tapped, checkUser1 or checkUser2 moves the checked mark and returns
 * the matching user from a stored copy of the list.
 */
package com.zenrafen.live.fuzz.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.model.bean.SimpleUserBean;
import com.zenrafen.live.fuzz.ui.GiftRadioButton;

import java.util.ArrayList;
import java.util.List;

public class AbuseDialog {

    Dialog dialog;

    LinearLayout userContainer;
    GiftRadioButton grbUser1, grbUser2;
    View.OnClickListener userClick;

    /**
     * Copy of the users shown, so the check methods can return them by index.
     */
    List<SimpleUserBean> users = new ArrayList<>();

    /**
     * Leaves userContainer and both user buttons null, so setUsers and the check methods need an
     * instance built with the three-argument constructor.
     */
    public AbuseDialog(Context context, View.OnClickListener click) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_abuse, null);
        view.findViewById(R.id.tvBtn1).setOnClickListener(click);
        view.findViewById(R.id.tvBtn2).setVisibility(View.GONE);
        view.findViewById(R.id.tvBtn3).setVisibility(View.VISIBLE);
        view.findViewById(R.id.tvBtn3).setOnClickListener(click);
        view.findViewById(R.id.tvCancel).setOnClickListener(click);
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCancelable(true);
    }

    public AbuseDialog(Context context, View.OnClickListener click, List<SimpleUserBean> users) {
        if (dialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_abuse, null);
            view.findViewById(R.id.tvBtn1).setOnClickListener(click);
            view.findViewById(R.id.tvBtn2).setVisibility(View.GONE);
            view.findViewById(R.id.tvBtn3).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tvBtn3).setOnClickListener(click);
            view.findViewById(R.id.tvCancel).setOnClickListener(click);

            userContainer = (LinearLayout) view.findViewById(R.id.userContainer);
            grbUser1 = (GiftRadioButton) view.findViewById(R.id.user1);
            grbUser2 = (GiftRadioButton) view.findViewById(R.id.user2);
            // Kept so that setUsers can wire the user entries to the same listener as the buttons.
            userClick = click;

            // With a null or empty list the container keeps its layout-defined visibility.
            if (users != null && users.size() > 0) {
                setUsers(users);
            }
            dialog = new Dialog(context, R.style.dialog);
            dialog.setContentView(view);
            dialog.setCancelable(true);
        }
    }

    /**
     * Null or empty input changes nothing and keeps the previous users. Only the first two entries
     * are shown; any further users are stored but never displayed.
     */
    public void setUsers(List<SimpleUserBean> users) {
        if (users != null && users.size() > 0) {
            this.users.clear();
            this.users.addAll(users);
            userContainer.setVisibility(View.VISIBLE);
            SimpleUserBean user = this.users.get(0);
            grbUser1.setHeadImage(user.icon);
            grbUser1.setNickname(user.nickname);
            grbUser1.setChecked(true);
            grbUser1.setOnClickListener(userClick);
            if (this.users.size() > 1) {
                grbUser2.setVisibility(View.VISIBLE);
                user = this.users.get(1);
                grbUser2.setHeadImage(user.icon);
                grbUser2.setNickname(user.nickname);
                grbUser1.setChecked(false);
                grbUser2.setOnClickListener(userClick);
            } else {
                // With a single user the second entry is hidden, so checkUser2 must not be called.
                grbUser2.setVisibility(View.GONE);
            }
        }
    }

    public SimpleUserBean checkUser1() {
        grbUser1.setChecked(true);
        grbUser2.setChecked(false);
        // Throws IndexOutOfBoundsException if no users were set; checkUser2 likewise needs at
        // least two.
        return users.get(0);
    }

    public SimpleUserBean checkUser2() {
        grbUser1.setChecked(false);
        grbUser2.setChecked(true);
        return users.get(1);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

}

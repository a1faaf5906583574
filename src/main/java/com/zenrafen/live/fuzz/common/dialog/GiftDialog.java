/*
 * Builds a bottom gift panel with six amount buttons, up to two recipient choices and a token
 * balance. The type decides what the send button does. For one-to-one calls and messages it posts
 * an EventBus event and closes the panel. For live streams it enters combo mode: combo() deducts
 * the amount, saves the new balance and sets a countdown, and a single background thread counts
 * time down in 100 ms steps. That thread reports each step to a main-thread Handler. Tapping the
 * combo text repeats the send and resets time. When time reaches zero the handler ends combo mode
 * and closes the panel.
 */
package com.zenrafen.live.fuzz.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.LocalUserInfo;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.model.bean.SimpleUserBean;
import com.zenrafen.live.fuzz.model.bean.UserLoginBean;
import com.zenrafen.live.fuzz.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.fuzz.ui.GiftButton;
import com.zenrafen.live.fuzz.ui.GiftRadioButton;
import com.zenrafen.live.fuzz.utils.Mlog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class GiftDialog implements View.OnClickListener {
    public static final int Type1v1 = 2;
    public static final int TypeLive = 1;
    public static final int TypeMess = 3;
    /**
     * A single worker, so countdown runnables from repeated live sends run one after another
     * rather than at the same time.
     */
    ExecutorService pool = Executors.newSingleThreadExecutor();
    Context context;
    public int type;

    View view;
    List<GiftButton> buttons = new ArrayList<>();
    Button btnSend;
    TextView tvCombo;
    LinearLayout userContainer;
    GiftRadioButton grbUser1, grbUser2;
    TextView tvTokens;
    View.OnClickListener userClick;
    Dialog dialog;

    /**
     * Created on the constructing thread's looper and receives ComboRunnable's messages. What 1
     * redraws the countdown; 0 ends the combo only if it is still active.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message message) {
            if (message.what == 1) {
                tvCombo.setText(String.format(comboString, time));
            } else {
                if (isCombo)
                    comboComplete();
            }
        }
    };

    /**
     * Countdown in 100 ms ticks, shared between combo() and ComboRunnable: 30 ticks gives 3
     * seconds and 60 ticks gives 6.
     */
    int time;
    int combo = 1;
    String comboString;
    boolean isCombo = false;
    /**
     * Selected gift amount as text, taken from the tapped button's tag with any "x" removed.
     */
    String amount;
    /**
     * Local balance that combo() deducts from; changeTokens() keeps it in step with the stored
     * user.
     */
    int currentToken;
    List<SimpleUserBean> users = new ArrayList<>();

    public GiftDialog(Context context, String[] diamonds, int type) {
        this(context, diamonds, null, null, type);
    }

    /**
     * The diamonds array needs at least six entries, because each one is indexed for a button. A
     * null or empty user list leaves the recipient row as the layout defines it.
     */
    public GiftDialog(Context context, String[] diamonds, List<SimpleUserBean> list, View.OnClickListener clickListener, int type) {
        this.context = context;
        this.type = type;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_gift, null);
            buttons.add((GiftButton) view.findViewById(R.id.diamond1));
            buttons.add((GiftButton) view.findViewById(R.id.diamond2));
            buttons.add((GiftButton) view.findViewById(R.id.diamond3));
            buttons.add((GiftButton) view.findViewById(R.id.diamond4));
            buttons.add((GiftButton) view.findViewById(R.id.diamond5));
            buttons.add((GiftButton) view.findViewById(R.id.diamond6));
            userContainer = (LinearLayout) view.findViewById(R.id.userContainer);
            grbUser1 = (GiftRadioButton) view.findViewById(R.id.user1);
            grbUser2 = (GiftRadioButton) view.findViewById(R.id.user2);
            userClick = clickListener;
            comboString = context.getResources().getString(R.string.timecombo);
            for (int i = 0; i < buttons.size(); i++) {
                buttons.get(i).setOnClickListener(this);
                // The button label gets an "x" prefix and the tag keeps the bare value. onClick
                // strips "x" anyway when reading the tag.
                buttons.get(i).setText("x" + diamonds[i]);
                buttons.get(i).setTag(diamonds[i]);
            }
            btnSend = (Button) view.findViewById(R.id.send);
            btnSend.setOnClickListener(this);
            tvCombo = (TextView) view.findViewById(R.id.combo);
            tvCombo.setOnClickListener(this);
            tvTokens = (TextView) view.findViewById(R.id.tvTokens);
            view.findViewById(R.id.ivClose).setOnClickListener(this);
            view.findViewById(R.id.getMore).setOnClickListener(this);
            if (list != null && list.size() != 0) {
                setUsers(list);
            }
            dialog = new Dialog(context, R.style.dialog_gift);
            dialog.setContentView(view);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

    }

    public void setUsers(List<SimpleUserBean> list) {
        if (list != null && list.size() > 0) {
            users.clear();
            users.addAll(list);
            userContainer.setVisibility(View.VISIBLE);
            SimpleUserBean bean1 = users.get(0);
            grbUser1.setNickname(bean1.nickname);
            grbUser1.setHeadImage(bean1.icon);
            grbUser1.setChecked(true);
            grbUser1.setOnClickListener(userClick);
            // The second recipient appears only when it is a different user from the first. The
            // first is always pre-checked.
            if (list.size() > 1 && !list.get(0).username.equals(list.get(1).username)) {
                grbUser2.setVisibility(View.VISIBLE);
                SimpleUserBean bean2 = list.get(1);
                grbUser2.setNickname(bean2.nickname);
                grbUser2.setHeadImage(bean2.icon);
                grbUser2.setChecked(false);
                grbUser2.setOnClickListener(userClick);
            } else
                grbUser2.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Persists the balance to the stored user info as well as updating the label.
     */
    public void changeTokens(int amount) {
        UserLoginBean user = LocalUserInfo.getUserInfo();
        user.setTokens(amount);
        LocalUserInfo.saveUserInfo(user);
        currentToken = amount;
        tvTokens.setText(amount + "");
    }

    /**
     * amount is the caller's current token balance, not a gift amount.
     */
    public void show(int amount) {
        if (view != null) {
            currentToken = amount;
            changeTokens(amount);
            dialog.show();
        }
    }

    public boolean isCombo() {
        return isCombo;
    }

    /**
     * Goes through comboComplete() so the send button is restored and combo mode is cleared before
     * the window closes.
     */
    public void dismiss() {
        if (dialog != null) {
            comboComplete();
        }
    }

    /**
     * Leaves exactly the button at position checked. A position outside 0 to 5 unchecks all of
     * them.
     */
    public void check(int position) {
        for (int i = 0; i < buttons.size(); i++) {
            if (position == i) {
                buttons.get(i).check(true);
            } else
                buttons.get(i).check(false);
        }
    }


    @Override
    public void onClick(View v) {
        // While a combo runs, the selection is frozen, so combo taps keep sending the amount the
        // combo started with.
        if (!isCombo)
            if (v.getTag() != null)
                amount = String.valueOf(v.getTag()).replace("x", "");
        switch (v.getId()) {
            case R.id.diamond1:
                if (!isCombo)
                    check(0);
                break;
            case R.id.diamond2:
                if (!isCombo)
                    check(1);
                break;
            case R.id.diamond3:
                if (!isCombo)
                    check(2);
                break;
            case R.id.diamond4:
                if (!isCombo)
                    check(3);
                break;
            case R.id.diamond5:
                if (!isCombo)
                    check(4);
                break;
            case R.id.diamond6:
                if (!isCombo)
                    check(5);
                break;
            case R.id.send:
                if (type == Type1v1) {
                    if (!TextUtils.isEmpty(amount)) {
                        EventBus.getDefault().post(new EventType.SendGift(amount));
                        dismiss();
                    }
                } else if (type == TypeLive) {
                    if (!TextUtils.isEmpty(amount)) {
                        //直播送礼
                        btnSend.setVisibility(View.GONE);
                        tvCombo.setVisibility(View.VISIBLE);
                        isCombo = true;
                        combo();
                        // Each live send queues another countdown; combo() has already set time,
                        // so the runnable starts counting from 30 or 60.
                        pool.execute(new ComboRunnable());
                    }
                } else if (type == TypeMess) {
                    Mlog.e("amount---------" + amount);
                    if (!TextUtils.isEmpty(amount)) {
                        EventBus.getDefault().post(new EventType.SendMessGift(amount, "1"));
                        dismiss();
                    }
                }
                break;
            case R.id.combo:
                // Calls combo() again, which deducts once more and resets time, extending the
                // running countdown.
                combo();
                break;
            case R.id.getMore:
                context.startActivity(new Intent(context, BuyTokenActivity.class));
                dismiss();
                break;
            case R.id.ivClose:
                dialog.dismiss();
                break;
        }
    }

    /**
     * checkUser2 needs setUsers to have received at least two users, since it reads index 1.
     */
    public SimpleUserBean checkUser1() {

        grbUser1.setChecked(true);
        grbUser2.setChecked(false);
        return users.get(0);
    }

    public SimpleUserBean checkUser2() {
        grbUser1.setChecked(false);
        grbUser2.setChecked(true);
        return users.get(1);
    }

    public void combo() {
        // Trace: with a balance of 100 and an amount of 50, the balance becomes 50, time becomes
        // 60, and the send is posted. With a balance of 30, it goes to -20, the alert shows, the
        // balance goes back to 30, and the combo ends.
        int diamonds = Integer.parseInt(amount);
        currentToken -= diamonds;
        if (currentToken >= 0) {
            if (diamonds >= 50)
                time = 60;
            else
                time = 30;
            changeTokens(currentToken);
            EventBus.getDefault().post(new EventType.SendGiftComplete(amount, 1));
        } else {
            AlertDialogUtil.showAlert(context, "You have not enough tokens");
            currentToken += diamonds;
            comboComplete();
        }
    }

    public void comboComplete() {
        isCombo = false;
        btnSend.setVisibility(View.VISIBLE);
        tvCombo.setVisibility(View.GONE);
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Counts time down once every 100 ms. It posts 1 while time is above zero and posts 0 on the
     * step that reaches zero, then stops. An interruption is printed and the loop carries on.
     */
    class ComboRunnable implements Runnable {

        @Override
        public void run() {
            while (time > 0) {
                time--;
                if (time == 0)
                    handler.sendEmptyMessage(0);
                else
                    handler.sendEmptyMessage(1);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}

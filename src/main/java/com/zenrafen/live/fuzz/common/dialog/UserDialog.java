/*
 * Shows a popup profile card for another user, with actions to follow or unfollow, chat, block or
 * unblock, silence the user in a room, and open the full profile. Each show clears the card, opens
 * the dialog and fires two user info requests whose results are merged into the single bean field.
 * The card's items appear only once the second result has been merged. One click listener serves
 * this card and the two child dialogs built in initDialog, and the actions that need user data
 * read that shared bean. Follow and silence changes are broadcast on the default EventBus, and
 * silences are stored through greenDAO.
 */
package com.zenrafen.live.fuzz.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.greendao.gen.GreenDaoManager;
import com.greendao.gen.SilenceGreenDao;
import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.api.ChatApiService;
import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.model.bean.EventLiveFollowBean;
import com.zenrafen.live.fuzz.model.bean.EventSilenceBean;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.model.bean.SendMsgChargeBean;
import com.zenrafen.live.fuzz.model.bean.SimpleUserBean;
import com.zenrafen.live.fuzz.model.bean.UserInfoBean;
import com.zenrafen.live.fuzz.model.greendaobean.SilenceGreen;
import com.zenrafen.live.fuzz.module.message.activity.ChatSingleActivity;
import com.zenrafen.live.fuzz.presenter.CommonPresenter;
import com.zenrafen.live.fuzz.ui.CircleImageView;
import com.zenrafen.live.fuzz.utils.MD5Help;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * Each instance is reusable: views and child dialogs are built once, while bean, the request set
 * and the display flags carry over from one show to the next.
 */
public class UserDialog implements View.OnClickListener
{
    /**
     * Keys of the extras put on the intent that opens ChatSingleActivity.
     */
    public static final String USER_INFO = "user_info";
    public static final String IS_FRIEND = "is_friend";
    public static final String GIFT_BOX_AMOUNT = "gift_box_amount";
    public static final int SHOW_NORMAL = 0;
    public static final int SHOW_CHAT = 1;
    public static final int SHOW_HOST = 2;
    public static final int SHOW_INMSG = 3;
    /**
     * Recomputed whenever user data is bound; a nonzero msg_charge makes it true.
     */
    private boolean isNeedPay = false;
    /**
     * isHost and isInMsg are set by hostShow and msgShow; nothing in this class sets them back to
     * false, so they hold for later shows on the same instance.
     */
    private boolean isHost = false;
    private boolean isInMsg = false;
    private ChatApiService chatApiService;
    /**
     * The user info requests of the dialog shown now; each one sets the dismiss listener anew, so
     * that listener ends them all. Each show starts a new set, so a dismiss still queued from the
     * previous show ends only that show's requests.
     */
    private CompositeSubscription userSubscribers = new CompositeSubscription();


    private Context context;
    /**
     * The main card; its dismiss listener is reassigned by each getUserInfo request.
     */
    Dialog dialog;
    View view;
    View container;
    CircleImageView head;
    TextView tvName;
    TextView tvFollow;
    TextView tvDiamonds;
    TextView tvSent;
    TextView tvFollows;
    TextView tvFans;
    ImageView ivBlock;
    UserDialogChat continueDialog;
    UserDialogMore moreDialog;

    private CommonPresenter presenter;
    /**
     * The viewer's own username, sent with the follow, block and user info requests and used in
     * the pay signature.
     */
    private String selfName;
    SilenceGreenDao silenceGreenDao;
    /**
     * The user being shown, merged from two requests; null from each show until the first result
     * arrives, and several click handlers dereference it without a null check.
     */
    private UserInfoBean bean;

    View itemChat;
    View itemFollow;
    // 用于mylive禁言功能
    String roomId;

    /**
     * With this constructor roomId stays null, so silence rows and the host profile receive null
     * for it.
     */
    public UserDialog(Context context, String selfName){
        this.context = context;
        presenter = new CommonPresenter();
        this.selfName = selfName;
        initDialog();
    }

    public UserDialog(Context context, String selfName, String roomId){
        this.context = context;
        presenter = new CommonPresenter();
        this.selfName = selfName;
        this.roomId = roomId;
        initDialog();
    }

    /**
     * Runs from each constructor; the view null check keeps the setup to a single pass.
     */
    private void initDialog() {
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.dialog_user_info, null);
            container = view.findViewById(R.id.container);
            view.findViewById(R.id.close).setOnClickListener(this);
            itemChat = view.findViewById(R.id.itemChat);
            itemFollow = view.findViewById(R.id.itemFollow);
            head = (CircleImageView)view.findViewById(R.id.head);
            ivBlock = (ImageView) view.findViewById(R.id.ivBlock);
            tvName = (TextView)view.findViewById(R.id.tvName);
            tvFollow = (TextView)view.findViewById(R.id.tvFollow);
            tvDiamonds = (TextView)view.findViewById(R.id.tvDiamonds);
            tvSent = (TextView)view.findViewById(R.id.tvSent);
            tvFollows = (TextView)view.findViewById(R.id.tvFollows);
            tvFans = (TextView)view.findViewById(R.id.tvFans);
            ivBlock.setOnClickListener(this);
            itemChat.setOnClickListener(this);
            itemFollow.setOnClickListener(this);
            container.setOnClickListener(this);
            dialog = new Dialog(context, R.style.dialog);
            dialog.setContentView(view);
            dialog.setCancelable(true);
            // Handle to the greenDAO table of silenced users, read by isSilenced and querySilence.
            silenceGreenDao = GreenDaoManager.getInstance().getmDaoSession().getSilenceGreenDao();
            chatApiService = ServiceGenerator.createService(ChatApiService.class);
            // Both child dialogs receive this instance; their button ids are handled in onClick.
            continueDialog = new UserDialogChat(context, this);
            moreDialog = new UserDialogMore(context, this);
        }
    }

    public void show(String username){
        // Clearing bean makes the first result below be adopted whole and the second be merged
        // into it.
        bean = null;
        userSubscribers = new CompositeSubscription();
        // Hides the previous user's data before the dialog appears; hidden views take no taps, so
        // the handlers that read bean can't run before data is merged.
        hideItem();
        dialog.show();
        // getUserInfo2 supplies the counts and getUserInfo3 the follow, block and charge state;
        // the merge in bindData2 and bindData3 works in either arrival order.
        getUserInfo2(username);
        getUserInfo3(username);
    }

    public void hostShow(String username){
        isHost = true;
        this.show(username);
    }

    public void msgShow(String username){
        isInMsg = true;
        this.show(username);
    }

    /**
     * Only the charge and follow state is fetched, and the main card is neither cleared nor shown.
     * If the result arrives while the continue dialog is still up, bindData1 opens the chat as a
     * friend and closes that dialog.
     */
    public void showChatAlert(String username){
        bean = null;
        userSubscribers = new CompositeSubscription();
        // 显示继续聊天对话框
        continueDialog.show();
        getUserInfo3(username);
    }

    private void hideItem(){
        head.setImageDrawable(null);
        tvName.setText("");
        container.setVisibility(View.INVISIBLE);
        ivBlock.setVisibility(View.INVISIBLE);
        itemChat.setVisibility(View.INVISIBLE);
        itemFollow.setVisibility(View.INVISIBLE);
    }

    private void showItem(){
        container.setVisibility(View.VISIBLE);
        ivBlock.setVisibility(View.VISIBLE);
        itemFollow.setVisibility(View.VISIBLE);
        // Chat stays hidden on host and in-message shows.
        if (isHost || isInMsg) {
            itemChat.setVisibility(View.INVISIBLE);
        } else {
            itemChat.setVisibility(View.VISIBLE);
        }
    }

    public void dismiss(){
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Chat entered from the card opens as a friend with a gift box amount of 0, so no charge is
     * made on this path.
     */
    private void handleChat() {
        toChatSingle(true, 0);
        dialog.dismiss();
    }

    /**
     * 进入单人聊天页面
     * @param isFriend
     * @param giftBoxAmount
     */
    public void toChatSingle(Boolean isFriend, int giftBoxAmount){
        // Does nothing when no user data has arrived yet.
        if(bean != null) {
            Intent intent = new Intent(context, ChatSingleActivity.class);
            intent.putExtra(USER_INFO, bean);
            intent.putExtra(IS_FRIEND, isFriend);
            intent.putExtra(GIFT_BOX_AMOUNT, giftBoxAmount);
            context.startActivity(intent);
        }
    }

    /**
     * f true follows and false unfollows; the button label flips to the opposite action.
     */
    private void follow(boolean f){
        // The event snapshot is copied before iffollow is changed below.
        SimpleUserBean simpleUser = new SimpleUserBean();
        simpleUser.username = bean.getUsername();
        simpleUser.nickname = bean.getNickname();
        simpleUser.diamonds = bean.getDiamonds();
        simpleUser.icon = bean.getImage();
        String msg;
        if(f){
            bean.setIffollow(1);
            presenter.follow(selfName, bean.getUsername());
        msg = context.getResources().getString(R.string.alert_follow);
            simpleUser.followStatus = 1;
            tvFollow.setText(R.string.dialog_unfollow);
            // Posted only on follow; FollowStatus below is posted both ways.
            EventBus.getDefault().post(new EventLiveFollowBean(bean.getNickname()));
        }else{
            bean.setIffollow(0);
            presenter.unFollow(selfName, bean.getUsername());
        msg = context.getResources().getString(R.string.alert_unfollow);
            simpleUser.followStatus = 0;
            tvFollow.setText(R.string.dialog_follow);
        }
        // msg is a format string filled with the nickname.
        AlertDialogUtil.showAlert(context, String.format(msg, bean.getNickname()));
        EventBus.getDefault().post(new EventType.FollowStatus(simpleUser,f));
    }

    /**
     * Asks for confirmation first; only the OK button sends the block request and sets ifblock to
     * 1, while cancel changes nothing.
     */
    private void block(){
        String msg = context.getResources().getString(R.string.dialog_msg_block);
        new android.support.v7.app.AlertDialog.Builder(context).setMessage(String.format(msg, bean.getNickname()))
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes only the confirmation; the profile dialogs were already dismissed
                        // by the tvBlock case.
                        dialog.dismiss();
                        presenter.block(selfName, bean.getUsername());
                        bean.setIfblock(1);
                        // 提示对方被block
                        String msg = context.getResources().getString(R.string.alert_block);
                        AlertDialogUtil.showAlert(context, String.format(msg, bean.getNickname()));
                    }
                }).show();
    }

    /**
     * Unblocking happens at once, without confirmation.
     */
    private void unBlock(){
        bean.setIfblock(0);
        presenter.unBlock(selfName, bean.getUsername());
        String msg = context.getResources().getString(R.string.alert_unblock);
        AlertDialogUtil.showAlert(context, String.format(msg, bean.getNickname()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;

            case R.id.container:
                // isInMsg is tested before isHost, so a card with both flags set opens the
                // message-style profile.
                if (isInMsg) {
                    UserProfileDialog.showUser(context, bean, isInMsg);
                    dismiss();
                } else if(isHost) {
                    UserProfileDialog.showHost(context, bean, isHost, roomId);
                    dismiss();
                }else{
                    UserProfileDialog.showUser(context, bean);
                    dismiss();
                }
                break;

            case R.id.itemChat:
                handleChat();
                break;

            case R.id.itemFollow:
                // iffollow 0 means not yet followed, so the tap follows; any other value
                // unfollows.
                follow(bean.getIffollow() == 0);
                dismiss();
                break;

            case R.id.ivBlock:
                moreDialog.show(bean.getIfblock(), isHost);
                break;

            // The ids from here on belong to the child dialogs built in initDialog.
            case R.id.tvCancelMore:
                moreDialog.dismiss();
                break;

            case R.id.tvSilence:
                // Each tap inserts a new row keyed by username and roomId; a repeat adds another
                // row, which isSilenced still reports as 1.
                silenceGreenDao.insert(new SilenceGreen(null, bean.getUsername(), roomId));
                EventBus.getDefault().post(new EventSilenceBean(bean.getUsername(),bean.getNickname()));
                moreDialog.dismiss();
                dismiss();
                break;
            case R.id.tvBlock:
                // ifblock 0 means not blocked, so the tap opens the block confirmation; any other
                // value unblocks at once.
                if(bean.getIfblock() == 0){
                    block();
                }else{
                    unBlock();
                }
                // Both dialogs close right after block returns, while its confirmation stays open
                // as its own window.
                moreDialog.dismiss();
                dismiss();
                break;

            case R.id.tvCancelChat:
                continueDialog.dismiss();
                break;

            case R.id.tvContinue:
                // pay runs asynchronously, so the continue dialog closes before its result comes
                // back.
                pay();
                continueDialog.dismiss();
                break;

            default:
        }
    }

    /**
     * 发送信息消费钻石
     */
    private void pay(){
        // The signature is the MD5 of the viewer's name, a hyphen, the target's name and a fixed
        // suffix; for viewer a and target b the input starts a-b and ends with that suffix.
        String hash = selfName + "-" + bean.getUsername() + "-SEND_MSG_SALT_PLACEHOLDER";
        chatApiService.sendMsgCharge(selfName, bean.getUsername(), MD5Help.make(hash), App.HS2)
            .enqueue(new Callback<SendMsgChargeBean>() {
                @Override
                public void onResponse(Call<SendMsgChargeBean> call, Response<SendMsgChargeBean> response) {
                    SendMsgChargeBean sendMsgChargeBean = response.body();
                    // An error status has no body, and is dropped like a failed request.
                    if (sendMsgChargeBean == null) {
                        return;
                    }
                    // A success value of 1 opens the chat as a non-friend with the target's gift
                    // box amount; any other value shows the server's message.
                    if (sendMsgChargeBean.getSuccess() == 1) {
                        toChatSingle(false, bean.getGiftBoxAmount());
                    } else {
                        AlertDialogUtil.showAlert(context, sendMsgChargeBean.getMessage());
                    }
                }

                // Network failures are ignored, so nothing is shown to the user.
                @Override
                public void onFailure(Call<SendMsgChargeBean> call, Throwable t) {

                }
            });
    }

    /**
     * Scans every stored silence row and returns 1 on the first whose username and room id both
     * equal the arguments, else 0; a null roomId argument never matches, since equals(null) is
     * false.
     */
    public int isSilenced(String username, String roomId) {
        List<SilenceGreen> silenceGreens = silenceGreenDao.loadAll();
        for (int i=0; i<silenceGreens.size(); i++) {
            if (silenceGreens.get(i).getUsername().equals(username) && silenceGreens.get(i).getRoomId().equals(roomId)) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Same scan as isSilenced, but returns the first matching row, or null when none matches.
     */
    public SilenceGreen querySilence(String username, String roomId) {
        List<SilenceGreen> silenceGreens = silenceGreenDao.loadAll();
        for (int i=0; i<silenceGreens.size(); i++) {
            if (silenceGreens.get(i).getUsername().equals(username) && silenceGreens.get(i).getRoomId().equals(roomId)) {
                return silenceGreens.get(i);
            }
        }
        return null;
    }

    /**
     * Unlike getUserInfo2 and getUserInfo3, its result replaces bean whole through bindData and
     * reveals the items at once.
     */
    public void getUserInfo(String username){
        final Subscriber<UserInfoBean> getUserSubscriber = new Subscriber<UserInfoBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(UserInfoBean userBean) {
                if(userBean != null) {
                    // Results arriving after both dialogs are closed are dropped.
                    if (dialog.isShowing() || continueDialog.isShow()) {
                        bindData(userBean);
                    }
                }
            }
        };
        presenter.getUserInfo(username, this.selfName, getUserSubscriber);
        // Captured in a local so the listener clears this show's set rather than reading the field
        // at dismiss time.
        final CompositeSubscription subscribers = userSubscribers;
        subscribers.add(getUserSubscriber);
        // Setting the listener replaces the one from any earlier request; clearing the set still
        // ends the requests whose listeners were replaced.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Skips a second unsubscribe of a request that has already ended.
                if(getUserSubscriber.isUnsubscribed() == false){
                    getUserSubscriber.unsubscribe();
                }
                subscribers.clear();
            }
        });
    }

    public void getUserInfo2(String username){
        final Subscriber<UserInfoBean> getUserSubscriber = new Subscriber<UserInfoBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(UserInfoBean userBean) {
                if(userBean != null) {
                    if (dialog.isShowing() || continueDialog.isShow()) {
                        bindData2(userBean);
                    }
                }
            }
        };
        // Fetches the counts merged by bindData2; unlike the other two requests it does not pass
        // selfName.
        presenter.getUserInfo2(username, getUserSubscriber);
        final CompositeSubscription subscribers = userSubscribers;
        subscribers.add(getUserSubscriber);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(getUserSubscriber.isUnsubscribed() == false){
                    getUserSubscriber.unsubscribe();
                }
                subscribers.clear();
            }
        });
    }

    public void getUserInfo3(String username){
        final Subscriber<UserInfoBean> getUserSubscriber = new Subscriber<UserInfoBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(UserInfoBean userBean) {
                if(userBean != null) {
                    if (dialog.isShowing() || continueDialog.isShow()) {
                        bindData3(userBean);
                    }
                }
            }
        };
        // Fetches the viewer-specific state merged by bindData3.
        presenter.getUserInfo3(username, this.selfName, getUserSubscriber);
        final CompositeSubscription subscribers = userSubscribers;
        subscribers.add(getUserSubscriber);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(getUserSubscriber.isUnsubscribed() == false){
                    getUserSubscriber.unsubscribe();
                }
                subscribers.clear();
            }
        });
    }

    public void bindData(UserInfoBean bean){
        this.bean = bean;
        isNeedPay = (bean.getMsg_charge() != 0);
        // While the continue dialog is up, the data only opens the chat as a friend; otherwise it
        // fills the card if that is showing. bean is stored in either case.
        if (continueDialog.isShow()) {
            toChatSingle(true, 0);
            continueDialog.dismiss();
        } else if(dialog.isShowing()){
            continueDialog.bindData(bean.getAlertMsg());
            if(!TextUtils.isEmpty(bean.getImage())) {
                Picasso.with(context).load(bean.getImage()).into(head);
            }
            tvName.setText(bean.getNickname());
            // Concatenating with an empty string turns the number into a String; passing the int
            // to setText would be read as a string resource id.
            tvDiamonds.setText("" + bean.getDiamonds());
            tvSent.setText("" + bean.getSenddiamonds());
            tvFollows.setText("" + bean.getFollowing());
            tvFans.setText("" + bean.getFollower());
            if(bean.getIffollow() == 0){
                tvFollow.setText(R.string.dialog_follow);
            }else{
                tvFollow.setText(R.string.dialog_unfollow);
            }
            showItem();
        }
    }

    /**
     * Renders the current bean the way bindData does, with show deciding whether the items are
     * revealed; bean must be non-null.
     */
    public void bindData1(boolean show){
        isNeedPay = (bean.getMsg_charge() != 0);
        if (continueDialog.isShow()) {
            toChatSingle(true, 0);
            continueDialog.dismiss();
        } else if(dialog.isShowing()){
            continueDialog.bindData(bean.getAlertMsg());
            if(!TextUtils.isEmpty(bean.getImage())) {
                Picasso.with(context).load(bean.getImage()).into(head);
            }
            tvName.setText(bean.getNickname());
            tvDiamonds.setText("" + bean.getDiamonds());
            tvSent.setText("" + bean.getSenddiamonds());
            tvFollows.setText("" + bean.getFollowing());
            tvFans.setText("" + bean.getFollower());
            if(bean.getIffollow() == 0){
                tvFollow.setText(R.string.dialog_follow);
            }else{
                tvFollow.setText(R.string.dialog_unfollow);
            }
            if(show) {
                showItem();
            }
        }
    }

    /**
     * The first result is adopted whole and keeps the items hidden; a later one copies only the
     * four count fields into bean and reveals them. For example, if getUserInfo3's result lands
     * first, bean is that object, and this call then adds the follower, following, sent and
     * diamond counts.
     */
    public void bindData2(UserInfoBean bean1){
        boolean show = false;
        if(bean == null){
            bean = bean1;
        }else{
            bean.setFollower(bean1.getFollower());
            bean.setFollowing(bean1.getFollowing());
            bean.setSenddiamonds(bean1.getSenddiamonds());
            bean.setDiamonds(bean1.getDiamonds());
            show = true;
        }
        bindData1(show);
    }

    /**
     * Mirror of bindData2 for the block, follow, charge, gift box and message fields; in either
     * order, the second arrival is the one that calls bindData1 with true.
     */
    public void bindData3(UserInfoBean bean1){
        boolean show = false;
        if(bean == null){
            bean = bean1;
        }else{
            bean.setIfblock(bean1.getIfblock());
            bean.setIffollow(bean1.getIffollow());
            bean.setMsg_charge(bean1.getMsg_charge());
            bean.setGiftBoxAmount(bean1.getGiftBoxAmount());
            bean.setAlertMsg(bean1.getAlertMsg());
            bean.setBlockMsg(bean1.getBlockMsg());
            bean.setCharge_amount(bean1.getCharge_amount());
            show = true;
        }
        bindData1(show);
    }
}

/*
 * Runs one conversation screen. init works out the partner from the intent and fills a missing
 * nickname, avatar or gender from the last stored message. It then loads the stored history,
 * sorted by date, into MessageChatAdapter. Outgoing actions follow one pattern, send then store:
 * sendTo builds the JSON payload and hands it to LiveKit, and store inserts a MessageGreen row,
 * shows it when it belongs here and posts an EventMessRefresh. Paid actions (sending a gift,
 * unlocking a video) first call ChatApiService and, on success, replace the saved token count with
 * the one in the reply. The screen is registered on EventBus from init to onDestroy. Handlers for
 * dialog and picker actions check isCurrent, while onMessage and onRead2 filter by user pair
 * instead.
 */
package com.zenrafen.live.fuzz.module.message.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.adapter.MessageChatAdapter;
import com.zenrafen.live.fuzz.api.ChatApiService;
import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.common.LiveKit;
import com.zenrafen.live.fuzz.common.dialog.GiftDialog;
import com.zenrafen.live.fuzz.common.dialog.MessageAddDialog;
import com.zenrafen.live.fuzz.common.dialog.UserDialog;
import com.zenrafen.live.fuzz.model.bean.EventMessRefresh;
import com.zenrafen.live.fuzz.model.bean.EventMessageAdd;
import com.zenrafen.live.fuzz.model.bean.EventRead2;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.model.bean.FollowUserBean;
import com.zenrafen.live.fuzz.model.bean.GetRoomBean;
import com.zenrafen.live.fuzz.model.bean.MessReceiveGiftBean;
import com.zenrafen.live.fuzz.model.bean.MessSendGiftBean;
import com.zenrafen.live.fuzz.model.bean.PlayVideoBean;
import com.zenrafen.live.fuzz.model.bean.UserInfoBean;
import com.zenrafen.live.fuzz.model.bean.UserLoginBean;
import com.zenrafen.live.fuzz.model.greendaobean.MessageGreen;
import com.zenrafen.live.fuzz.module.everyone.activity.RoomActivity;
import com.zenrafen.live.fuzz.module.message.bean.MessageInfo;
import com.zenrafen.live.fuzz.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.fuzz.utils.GreenDaoUtil;
import com.zenrafen.live.fuzz.utils.ImageUtils;
import com.zenrafen.live.fuzz.utils.MessageAmazonS3;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.RongJsonUtil;
import com.zenrafen.live.fuzz.utils.UrlUtil;
import com.zenrafen.live.fuzz.utils.Utils;
import com.zenrafen.live.fuzz.view.CommonView;

import io.rong.message.TextMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One-to-one chat with the user given by "ChaT_TyPe1" (FollowUserBean), "user_info"
 * (UserInfoBean, with "is_friend") or "messageinfo" (MessageInfo). The conversation is the
 * user's MessageGreen rows; messages go out as private messages through LiveKit (the socket's
 * "private_message" command, or RongCloud) in the JSON ChatService reads on the other side, and
 * are stored here as MessageGreen with sender 0. Incoming ones arrive stored by ChatService as
 * MessageGreen events.
 */
public class ChatSingleActivity extends BaseActivity implements CommonView {
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PHOTO = 2;

    /**
     * The chat last brought to the front. Several chats may be open in the task; the events of
     * the dialogs and screens started from a chat are handled only by this one.
     */
    private static ChatSingleActivity current;

    @BindView(R.id.bottom_linear)
    LinearLayout bottom_linear;

    ListView lv;
    EditText etMessage;
    MessageChatAdapter adapter;
    GiftDialog giftDialog;
    MessageAddDialog addDialog;
    UserDialog userDialog;
    ChatApiService service;

    String selfName;
    String chatUser;
    String chatNickname;
    String chatAvatar;
    int chatGender;
    boolean isFriend;
    /**
     * True between onResume and onPause; incoming messages are marked read only while this flag is
     * set.
     */
    boolean resumed;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_chat_single;
    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        initTitleBar();
        readPartner();
        selfName = getUserInfo().getUsername();
        service = ServiceGenerator.createService(ChatApiService.class);
        // The last stored message fills whatever the intent left out. For example, a chat opened
        // from a MessageInfo has no avatar or gender and takes both from that row.
        MessageGreen last = GreenDaoUtil.queryUserLastMessage(selfName, chatUser);
        if (last != null) {
            if (TextUtils.isEmpty(chatAvatar))
                chatAvatar = last.getAvatar();
            if (TextUtils.isEmpty(chatNickname))
                chatNickname = last.getNickname();
            if (chatGender == 0)
                chatGender = last.getGender();
        }
        // An explicit is_friend extra wins. Otherwise readPartner's default of true is replaced by
        // whether a stored relation with this user exists.
        if (!getIntent().hasExtra("is_friend"))
            isFriend = GreenDaoUtil.queryRelationByUsername(selfName, chatUser).size() > 0;
        ((TextView) findViewById(R.id.tvTitle)).setText(chatNickname);

        lv = (ListView) findViewById(R.id.lv);
        etMessage = (EditText) findViewById(R.id.msg_text);
        adapter = new MessageChatAdapter(this, getUserInfo(), lv);
        adapter.setCommonView(this);
        lv.setAdapter(adapter);
        userDialog = new UserDialog(this, selfName);
        // These are the fixed token amounts the gift dialog offers.
        giftDialog = new GiftDialog(this, new String[]{"5", "20", "50", "100", "500", "1000"}, GiftDialog.TypeMess);
        addDialog = new MessageAddDialog(this);

        findViewById(R.id.tvSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        findViewById(R.id.ivGift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftDialog.show(getUserInfo().getTokens());
            }
        });
        findViewById(R.id.ivMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.show();
            }
        });
        // The system account only talks; it cannot be answered.
        if (App.SYSTEM_USER.equals(chatUser))
            bottom_linear.setVisibility(View.GONE);
        // The history loads last, once the adapter exists and the partner's data is complete.
        loadConversation();
    }

    private void readPartner() {
        Intent intent = getIntent();
        // The default is true when no is_friend extra is present; init may still replace it from
        // the database.
        isFriend = intent.getBooleanExtra("is_friend", true);
        if (intent.hasExtra("ChaT_TyPe1")) {
            FollowUserBean bean = (FollowUserBean) intent.getSerializableExtra("ChaT_TyPe1");
            chatUser = bean.getUsername();
            chatNickname = bean.getNickname();
            chatAvatar = bean.getImage();
        } else if (intent.hasExtra("user_info")) {
            UserInfoBean bean = (UserInfoBean) intent.getSerializableExtra("user_info");
            chatUser = bean.getUsername();
            chatNickname = bean.getNickname();
            chatAvatar = bean.getImage();
            chatGender = bean.getGender();
        } else {
            MessageInfo info = (MessageInfo) intent.getSerializableExtra("messageinfo");
            chatUser = info.getUsername();
            chatNickname = info.getNickname();
        }
    }

    /**
     * Shows the stored conversation oldest first.
     */
    private void loadConversation() {
        List<MessageGreen> list = GreenDaoUtil.queryUserAllMessage(selfName, chatUser);
        Collections.sort(list, new Comparator<MessageGreen>() {
            @Override
            public int compare(MessageGreen a, MessageGreen b) {
                // The dates are compared rather than subtracted, so the result is always -1, 0 or
                // 1 and cannot overflow for large time gaps.
                return a.getDate() < b.getDate() ? -1 : (a.getDate() == b.getDate() ? 0 : 1);
            }
        });
        adapter.refreshhistoryMessage(list);
        // After the ascending sort the newest message is last, so the list opens scrolled to it.
        // An empty history skips the scroll.
        if (adapter.getCount() > 0)
            lv.setSelection(adapter.getCount() - 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // current is claimed on every resume, so returning to an older chat in the task makes it
        // handle dialog events again.
        current = this;
        resumed = true;
        markRead();
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    /**
     * Marks the partner's shown messages as read; if there were unread ones the partner is told
     * (read receipt) and the inbox recounts its badge.
     */
    private void markRead() {
        boolean unread = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            MessageGreen m = adapter.getItem(i);
            // Each row with read 0 is changed both on the adapter's object and in the database, so
            // a reload shows it as read.
            if (m.getRead() == 0) {
                m.setRead(1);
                GreenDaoUtil.messageGreenDao.update(m);
                unread = true;
            }
        }
        if (unread) {
            // One receipt covers the whole batch and is sent only when something changed. Resuming
            // a chat that is already read sends nothing.
            send(RongJsonUtil.sread2type, null, null, null);
            EventBus.getDefault().post(new EventMessRefresh.BadageRefresh());
        }
    }

    private boolean isCurrent() {
        return current == this;
    }

    public void sendText() {
        String text = etMessage.getText().toString().trim();
        // Blank input sends nothing. The text is trimmed before it is sent and stored.
        if (TextUtils.isEmpty(text))
            return;
        String type = String.valueOf(RongJsonUtil.itexttype);
        send(type, text, null, null);
        // The message is stored right after it is handed to LiveKit; no delivery confirmation is
        // awaited.
        store(chatUser, text, null, RongJsonUtil.itexttype);
        etMessage.setText("");
        // The push request runs separately. Its result is ignored apart from logging a failure,
        // and it never changes the stored message.
        service.sendTextPush(selfName, chatUser, type, isFriend ? "1" : "0", text)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Mlog.e("sendTextPush failed: " + t.getMessage());
                    }
                });
    }

    /**
     * Sends one private message to chatUser.
     */
    private void send(String type, String message, String image, String amount) {
        sendTo(chatUser, type, message, image, amount);
    }

    private void sendTo(String username, String type, String message, String image, String amount) {
        UserLoginBean self = getUserInfo();
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("username", selfName);
            json.put("nickname", self.getNickname());
            json.put("avatar", self.getImageUrl());
            json.put("gender", String.valueOf(self.getGender()));
            // The send time is in milliseconds and, like the other fields, is sent as a string.
            json.put("timestamp", String.valueOf(System.currentTimeMillis()));
            // Optional fields are left out of the JSON rather than sent as null. For example, a
            // read receipt carries only the type and the sender's data.
            if (message != null)
                json.put("message", message);
            if (image != null)
                json.put("image", image);
            if (amount != null)
                json.put("amount", amount);
        } catch (JSONException e) {
            // put only throws for invalid values. On an exception the object is still sent with
            // the fields added so far.
            e.printStackTrace();
        }
        LiveKit.reSendPrivateMessage(TextMessage.obtain(json.toString()), username);
    }

    /**
     * Stores a message this user sent to username, shows it when it belongs to this conversation
     * and refreshes the inbox.
     */
    private void store(String username, String message, String image, int type) {
        // Gift receipts and video tips can go to a user other than chatUser. Such rows get the
        // username as nickname, no avatar and gender 0, and are not shown in this list.
        boolean here = chatUser.equals(username);
        MessageGreen m = new MessageGreen(null, System.currentTimeMillis(), selfName, username,
                here ? chatNickname : username, here ? chatAvatar : null, here ? chatGender : 0,
                message, image, type, 1, 0, 0);
        GreenDaoUtil.messageGreenDao.insert(m);
        if (here)
            adapter.addMessage(m);
        // The refresh event is posted for every stored message, including those that belong to
        // another conversation.
        EventBus.getDefault().post(new EventMessRefresh(m));
    }

    /**
     * A message ChatService stored; the partner's ones join the conversation as read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MessageGreen m) {
        // Only rows for this user pair are accepted, and the secret and private-call types never
        // appear in this list.
        if (!selfName.equals(m.getSelfname()) || !chatUser.equals(m.getUsername())
                || m.getType() == RongJsonUtil.isecrettype || m.getType() == RongJsonUtil.iprivateCalltype)
            return;
        adapter.addMessage(m);
        // While the screen is paused, new messages stay unread until the next onResume calls
        // markRead.
        if (resumed)
            markRead();
    }

    /**
     * The partner read messages: ChatService has updated the rows, the shown ones follow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRead2(EventRead2 e) {
        // read2 values are copied by row id from a fresh query onto the adapter's objects. A shown
        // row that is missing from the query keeps its current value.
        Map<Long, Integer> read2 = new HashMap<>();
        for (MessageGreen m : GreenDaoUtil.queryUserAllMessage(selfName, chatUser))
            read2.put(m.getId(), m.getRead2());
        for (int i = 0; i < adapter.getCount(); i++) {
            MessageGreen m = adapter.getItem(i);
            Integer r = read2.get(m.getId());
            if (r != null)
                m.setRead2(r);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A gift chosen in the GiftDialog: paid through sendChatGift, then sent as a gift box whose
     * message is "uuid_x_amount".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendGift(EventType.SendMessGift e) {
        // Every open chat receives this event, but only the current one acts on it.
        if (!isCurrent())
            return;
        final String amount = e.amount;
        // The amount is checked against the locally saved balance before any request. For example,
        // "100" with 50 tokens goes straight to the buy-tokens alert.
        if (Integer.parseInt(amount) > getUserInfo().getTokens()) {
            noTokens(getResources().getString(R.string.dialog_no_token));
            return;
        }
        // The hash covers sender, receiver and amount joined with underscores plus a fixed suffix,
        // and is sent with the request.
        String hash = Utils.makeMD5(selfName + "_" + chatUser + "_" + amount + "_" + "SALT_PLACEHOLDER");
        service.sendMessGift(selfName, chatUser, hash, amount, e.giftId, App.HS2)
                .enqueue(new Callback<MessSendGiftBean>() {
                    @Override
                    public void onResponse(Call<MessSendGiftBean> call, Response<MessSendGiftBean> response) {
                        MessSendGiftBean bean = response.body();
                        if (bean == null) {
                            showAlert(getResources().getString(R.string.Network_failed));
                        } else if (bean.getSuccess() == 1) {
                            // The remaining balance in the reply replaces the local one.
                            saveTokens(bean.getTokens());
                            // For example, uuid "g1" and amount "20" give "g1_x_20", which
                            // onReceiveGift later splits at "_x_".
                            String message = bean.getUuid() + "_x_" + amount;
                            send(RongJsonUtil.sgifttype, message, null, amount);
                            // Image "0" stores the box as unopened; onReceiveGift writes "1" once
                            // it is opened.
                            store(chatUser, message, "0", RongJsonUtil.igifttype);
                        } else {
                            // Any other reply is shown through noTokens, which offers the token
                            // purchase screen.
                            noTokens(bean.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<MessSendGiftBean> call, Throwable t) {
                        showAlert(getResources().getString(R.string.Network_failed));
                    }
                });
    }

    /**
     * A received gift box was tapped: opened through receiveChatGift, then the sender gets a
     * receipt and the box shows open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveGift(final EventType.ReceiveMessGift e) {
        if (!isCurrent())
            return;
        final MessageGreen m = e.messageGreen;
        // "g1_x_20" gives uuid "g1" and amount "20". A message without the separator is sent whole
        // as the uuid, and the amount becomes "0".
        String[] parts = m.getMessage().split("_x_");
        final String amount = parts.length > 1 ? parts[1] : "0";
        service.receiveMessGift(selfName, parts[0], App.HS2).enqueue(new Callback<MessReceiveGiftBean>() {
            @Override
            public void onResponse(Call<MessReceiveGiftBean> call, Response<MessReceiveGiftBean> response) {
                MessReceiveGiftBean bean = response.body();
                if (bean != null && bean.getSuccess() == 1) {
                    // The box is marked opened in the database and in the list before the receipt
                    // goes out.
                    m.setImage("1");
                    GreenDaoUtil.messageGreenDao.update(m);
                    adapter.notifyDataSetChanged();
                    // The receipt goes to the username stored on the row, not to chatUser
                    // directly.
                    sendTo(m.getUsername(), RongJsonUtil.sgiftreceipttype, null, null, amount);
                    store(m.getUsername(), amount, null, RongJsonUtil.igiftreceipttype);
                } else {
                    // On failure the tapped view is enabled again, so the user can retry opening
                    // the box.
                    e.textView.setEnabled(true);
                    showAlert(getResources().getString(R.string.Network_failed));
                }
            }

            @Override
            public void onFailure(Call<MessReceiveGiftBean> call, Throwable t) {
                e.textView.setEnabled(true);
                showAlert(getResources().getString(R.string.Network_failed));
            }
        });
    }

    /**
     * The user agreed to pay for a locked video: paid through playVideo, after which the message
     * plays like a free one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayVideo(EventType.PayVideo e) {
        if (!isCurrent())
            return;
        final MessageGreen m = e.messageGreen;
        // The payment goes to the share host when the video was shared, and otherwise to the
        // message's sender.
        String owner = TextUtils.isEmpty(e.videoShareHost) ? m.getUsername() : e.videoShareHost;
        String hash = Utils.makeMD5(selfName + "_" + owner + "_" + e.videoUrl + "_" + "SALT_PLACEHOLDER");
        service.playVideo(selfName, owner, e.videoUrl, hash, App.HS2).enqueue(new Callback<PlayVideoBean>() {
            @Override
            public void onResponse(Call<PlayVideoBean> call, Response<PlayVideoBean> response) {
                PlayVideoBean bean = response.body();
                if (bean == null) {
                    showAlert(getResources().getString(R.string.Network_failed));
                } else if (bean.getSuccess() == 1) {
                    saveTokens(bean.getTokens());
                    // A paid shared video becomes a free shared one, and any other paid video
                    // becomes a plain free video, so the adapter draws it unlocked.
                    m.setType(m.getType() == RongJsonUtil.ivideoShareChargetype
                            ? RongJsonUtil.ivideoSharetype : RongJsonUtil.ivideoFreetype);
                    GreenDaoUtil.messageGreenDao.update(m);
                    adapter.notifyDataSetChanged();
                } else {
                    noTokens(bean.getMessage());
                }
            }

            @Override
            public void onFailure(Call<PlayVideoBean> call, Throwable t) {
                showAlert(getResources().getString(R.string.Network_failed));
            }
        });
    }

    /**
     * A video message was played: counted on the server (GET story/play).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoryPlay(EventType.StoryPlay e) {
        if (!isCurrent())
            return;
        // The reply is ignored; a failure is only logged.
        service.storyPlay(selfName, e.storyId, e.lockStatus, App.HS2).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Mlog.e("story/play failed: " + t.getMessage());
            }
        });
    }

    /**
     * A story picked in SendVideoActivity: sent as a free or paid video message. The thumbnail is
     * copied now, its sender recycles it after posting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendVideo(EventType.SendVideoMsg e) {
        if (!isCurrent())
            return;
        // A null bitmap stores the message without a thumbnail.
        String thumb = e.bitmap == null ? null : ImageUtils.BitmaptoBase64(e.bitmap);
        send(e.type, e.videoUrl, null, null);
        // e.type is used both as the wire type and, parsed as an int, as the stored type.
        store(chatUser, e.videoUrl, thumb, Integer.parseInt(e.type));
    }

    /**
     * A tip was given on a video: its owner is told, and the notice is kept in that conversation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoTip(EventType.SendVideoTip e) {
        if (!isCurrent())
            return;
        // The tip goes to the video's owner, who may not be chatUser. In that case store keeps the
        // row out of this list.
        sendTo(e.videoShareHost, RongJsonUtil.svideoTiptype, e.message, null, e.amount);
        store(e.videoShareHost, e.message, null, RongJsonUtil.ivideoTiptype);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCamera(EventMessageAdd.EventCamera e) {
        if (!isCurrent())
            return;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without a camera app the action does nothing.
        if (intent.resolveActivity(getPackageManager()) != null)
            startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoto(EventMessageAdd.EventPhoto e) {
        if (!isCurrent())
            return;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The chooser lets the user pick which gallery app handles the pick.
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.picalter)), REQUEST_PHOTO);
    }

    /**
     * A call to the partner, as from the private-call list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCall(EventMessageAdd.EventCall e) {
        if (!isCurrent())
            return;
        // The call parameters are built from the partner's data, with recording flag 0, an empty
        // timeout array and the call source set.
        GetRoomBean bean = new GetRoomBean();
        bean.setName(chatUser);
        bean.setNickname(chatNickname);
        bean.setIcon(chatAvatar);
        bean.setGender(chatGender);
        bean.setDiamonds(getUserInfo().getDiamonds());
        bean.setRecording_flag(0);
        bean.setTimeout(new String[0]);
        bean.setFromCall(true);
        bean.setPrivateCallType("discovery-call");
        Intent intent = new Intent(this, RoomActivity.class);
        intent.putExtra("MAtCh_gEt_roOm_BEan", bean);
        intent.putExtra("maTch_sEX", 0);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results are ignored for both request codes.
        if (resultCode != RESULT_OK || data == null)
            return;
        Bitmap bitmap = null;
        if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
            // Because no output file was given to the camera, it returns only a small preview
            // bitmap in the "data" extra.
            bitmap = (Bitmap) data.getExtras().get("data");
        } else if (requestCode == REQUEST_PHOTO && data.getData() != null) {
            bitmap = readBitmap(data.getData());
        }
        if (bitmap != null)
            sendImage(bitmap);
    }

    private Bitmap readBitmap(Uri uri) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // decodeStream returns null for content that is not an image, and onActivityResult
            // then sends nothing.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Mlog.e("picture not readable: " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uploads the picture, then sends its address; the picture itself is kept in the stored
     * message.
     */
    private void sendImage(Bitmap bitmap) {
        // A random name keeps uploads apart. The same name is passed to the uploader and ends the
        // sent URL.
        final String name = UUID.randomUUID().toString() + ".jpg";
        final File file = new File(getCacheDir(), name);
        // The Base64 copy is made from the full bitmap and goes into the stored row; only the
        // compressed bytes are written to the file and uploaded.
        final String base64 = ImageUtils.BitmaptoBase64(bitmap);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(ImageUtils.compress(bitmap));
        } catch (IOException e) {
            // If the write fails, the attempt ends with an alert and no upload starts.
            showAlert(getResources().getString(R.string.tip_upload_filed));
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        MessageAmazonS3 s3 = new MessageAmazonS3(this, file, name);
        s3.setOnCompleteListener(new MessageAmazonS3.OnCompleteListener() {
            @Override
            public void onComplete() {
                // The URL is UrlUtil.AWSS3 plus the file name, and it is sent both as the message
                // and as the image.
                String url = UrlUtil.AWSS3 + name;
                send(RongJsonUtil.simageurltype, url, url, null);
                store(chatUser, url, base64, RongJsonUtil.iimageurltype);
                // The cache file is deleted only once this listener runs.
                file.delete();
            }
        });
        s3.execute();
    }

    private void saveTokens(int tokens) {
        UserLoginBean user = getUserInfo();
        // The new balance is saved through saveUserInfo, so later checks such as the gift amount
        // test read it.
        user.setTokens(tokens);
        saveUserInfo(user);
    }

    private void noTokens(String msg) {
        showAlert(msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(ChatSingleActivity.this, BuyTokenActivity.class));
            }
        });
    }

    @Override
    public void showUserDialog(String username, int code) {
        userDialog.msgShow(username);
    }

    @Override
    protected void onDestroy() {
        // current is cleared only if it still points here, so a newer chat stays current.
        if (current == this)
            current = null;
        // This matches the registration in init; events posted after this no longer reach the
        // screen.
        EventBus.getDefault().unregister(this);
        giftDialog.dismiss();
        addDialog.dismiss();
        super.onDestroy();
    }
}

/*
 * Renders a one-to-one chat history as a ListView of rows, one row per stored MessageGreen, kept
 * oldest first. Each message's type code and sender flag pick both a recycling view type and a
 * layout, so a row is inflated once per kind and only rebound afterwards. Binding fills avatars,
 * text, gift boxes, image and video thumbnails, and a timestamp whenever the gap since the
 * previous row exceeds two minutes. Image and video thumbnails are Base64 strings decoded, resized
 * and kept in the shared ImageCache under that same string. A video tap posts EventBus events,
 * opens the player, or asks for payment, and a socket check may later rewrite the message as
 * banned and redraw the list.
 */
package com.zenrafen.live.fuzz.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.api.ChatApiService;
import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.common.dialog.ImageDialog;
import com.zenrafen.live.fuzz.common.dialog.LoadingDialog;
import com.zenrafen.live.fuzz.common.socketio.SocketIM;
import com.zenrafen.live.fuzz.common.socketio.SocketJsonUtil;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.model.bean.UserLoginBean;
import com.zenrafen.live.fuzz.model.greendaobean.MessageGreen;
import com.zenrafen.live.fuzz.module.message.activity.ShowVideoActivity;
import com.zenrafen.live.fuzz.module.message.bean.VideoCheckResult;
import com.zenrafen.live.fuzz.ui.CircleImageView;
import com.zenrafen.live.fuzz.utils.CommonUtil;
import com.zenrafen.live.fuzz.utils.DateUtils;
import com.zenrafen.live.fuzz.utils.GreenDaoUtil;
import com.zenrafen.live.fuzz.utils.GsonUtil;
import com.zenrafen.live.fuzz.utils.ImageCache;
import com.zenrafen.live.fuzz.utils.ImageUtils;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.ParamUtil;
import com.zenrafen.live.fuzz.utils.RongJsonUtil;
import com.zenrafen.live.fuzz.utils.Utils;
import com.zenrafen.live.fuzz.utils.blur.UtilBitmap;
import com.zenrafen.live.fuzz.view.CommonView;

import io.socket.client.Ack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Rows live in mData, with history prepended and new messages appended, so index order is time
 * order; the timestamp gap logic in getView depends on that order.
 */
public class MessageChatAdapter extends BaseAdapter {


    /**
     * Equal to Adapter.IGNORE_ITEM_VIEW_TYPE, so ListView never hands a recycled view to a row of
     * unknown type and getView always inflates a fresh one for it.
     */
    private static final int MESSAGE_UNKNOW = -1;

    /**
     * The real types run from 0 to 11, which is exactly the range allowed by getViewTypeCount
     * returning 12. Each sent/received pair uses different layouts, so the two codes must stay
     * distinct for recycling to return a matching view.
     */
    private static final int MESSAGE_TYPE_RECV_TXT = 0;
    private static final int MESSAGE_TYPE_SENT_TXT = 1;

    private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
    private static final int MESSAGE_TYPE_RECV_IMAGE = 3;

    private static final int MESSAGE_TYPE_SENT_GIFT = 4;
    private static final int MESSAGE_TYPE_RECV_GIFT = 5;
    private static final int MESSAGE_TYPE_RECV_GIFTAlert = 6;

    private static final int MESSAGE_TYPE_SENT_VIDEO = 7;
    private static final int MESSAGE_TYPE_RECV_VIDEO = 8;


    private static final int MESSAGE_TYPE_RECV_VIDEOTIP = 9;

    private static final int MESSAGE_TYPE_RECV_VIDEOBAN = 10;
    private static final int MESSAGE_TYPE_SENT_VIDEOBAN = 11;


    /**
     * Used for resources, dialogs and starting ShowVideoActivity, so it must be able to start
     * activities and show dialogs.
     */
    private Context mCtx;
    private LayoutInflater inflater;

    /**
     * Receives the avatar-tap user dialog; setCommonView must be called before any received avatar
     * is tapped, since the click handler calls it directly.
     */
    private CommonView view;
    ImageDialog imagedialog;

    public void setCommonView(CommonView view) {
        this.view = view;
    }

    ChatApiService chatApiService;

    /**
     * Backing list for every adapter call; only addMessage and refreshhistoryMessage change its
     * contents.
     */
    private List<MessageGreen> mData = new ArrayList<>();
    /**
     * Kept so that each add can switch the list's transcript mode before notifying.
     */
    ListView msglv;

    LoadingDialog loadingDialog;



    /**
     * Copied from the login bean in the constructor; selfavator is the avatar URL that
     * handlerSender loads for every sent row.
     */
    String selfname,selfavator;
    UserLoginBean userLoginBean;

    /**
     * Drawable resource id used as placeholder and error image for every avatar load.
     */
    int defaultHead;

    /**
     * Reads everything it needs from selfbean immediately, so selfbean must be non-null. Both
     * treasure-box drawables are prepared here once and then shared by every gift row.
     */
    public MessageChatAdapter(Context context, UserLoginBean selfbean, ListView listview) {

        mCtx = context;
        userLoginBean=selfbean;
        selfname=selfbean.getUsername();
        selfavator=selfbean.getImageUrl();
        msglv = listview;
        defaultHead = ParamUtil.getDefaultImg();
        inflater = LayoutInflater.from(context);

        chatApiService = ServiceGenerator.createService(ChatApiService.class);

        loadingDialog = new LoadingDialog(context);
        imagedialog = new ImageDialog(context);

        // setCompoundDrawables draws a drawable at its own bounds, so bounds must be set first.
        // The open box is given the closed box's intrinsic size, so swapping icons never changes
        // the row's width.
        treasureboxclose =mCtx.getResources().getDrawable(R.drawable.treasurebox_close);
        treasureboxclose.setBounds(0, 0, treasureboxclose.getIntrinsicWidth(), treasureboxclose.getIntrinsicHeight());
        treasureboxopen =mCtx.getResources().getDrawable(R.drawable.treasurebox_open);
        treasureboxopen.setBounds(0, 0, treasureboxclose.getIntrinsicWidth(), treasureboxclose.getIntrinsicHeight());

    }

    /**
     * Every avatar request carries this tag, so the requests can be paused, resumed or cancelled
     * together through Picasso's tag calls.
     */
    public final Object picassoTag = new Object();
    Drawable treasureboxopen;
    Drawable treasureboxclose;

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public MessageGreen getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index, so ids shift whenever history is prepended and are not stable.
        return position;
    }


    /**
     * Must stay at least one more than the largest type code returned by getItemViewType, which is
     * currently 11.
     */
    @Override
    public int getViewTypeCount() {
        return 12;
    }

    /**
     * Must classify exactly like createViewByMessage and getView, because ListView only reuses a
     * view for a row that reports the same type. Sender 0 means the local user sent it. Gift
     * receipts and video tips report only a received type, whoever sent them.
     */
    @Override
    public int getItemViewType(int position) {

        int itemviewtype;

        MessageGreen messageGreen = mData.get(position);

        int chattype = messageGreen.getType();
        if (chattype == RongJsonUtil.itexttype) {
            if (messageGreen.getSender() == 0) //0 = sent by self, otherwise received
                itemviewtype = MESSAGE_TYPE_SENT_TXT;
            else
                itemviewtype = MESSAGE_TYPE_RECV_TXT;

        }else if (chattype == RongJsonUtil.iimagetype || chattype == RongJsonUtil.iimageurltype) {
            if (messageGreen.getSender() == 0) //0 = sent by self, otherwise received
                itemviewtype = MESSAGE_TYPE_SENT_IMAGE;
            else
                itemviewtype = MESSAGE_TYPE_RECV_IMAGE;

        }else if (chattype == RongJsonUtil.igifttype) {
            if (messageGreen.getSender() == 0) //0 = sent by self, otherwise received
                itemviewtype = MESSAGE_TYPE_SENT_GIFT;
            else
                itemviewtype = MESSAGE_TYPE_RECV_GIFT;

        }else if (chattype == RongJsonUtil.igiftreceipttype) {
            itemviewtype = MESSAGE_TYPE_RECV_GIFTAlert;
        }else if(chattype==RongJsonUtil.ivideoFreetype||chattype==RongJsonUtil.ivideoChargetype||
                chattype==RongJsonUtil.ivideoSharetype||chattype==RongJsonUtil.ivideoShareChargetype){
            if(messageGreen.getSender() ==0){
                itemviewtype = MESSAGE_TYPE_SENT_VIDEO;
            }else {
                itemviewtype = MESSAGE_TYPE_RECV_VIDEO;
            }

        }else if(chattype==RongJsonUtil.ivideoTiptype||chattype==RongJsonUtil.ivideoShareTiptype) {
            itemviewtype = MESSAGE_TYPE_RECV_VIDEOTIP;
        }else if(chattype==RongJsonUtil.ivideoBantype){
            if(messageGreen.getSender() ==0){
                itemviewtype = MESSAGE_TYPE_SENT_VIDEOBAN;
            }else {
                itemviewtype = MESSAGE_TYPE_RECV_VIDEOBAN;
            }
        }else {
            itemviewtype = MESSAGE_UNKNOW;
        }


        return itemviewtype;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final MessageGreen messageGreen = getItem(position);
        int chattype = messageGreen.getType();
        // True when the local user sent the message, matching the sender == 0 rule used in
        // getItemViewType.
        boolean sender = messageGreen.getSender() == 0 ? true : false;

        final ViewHolder holder;

        // A null convertView means a fresh inflate: the layout is chosen per kind, then only the
        // child views that kind uses are looked up into the holder. A recycled view came from a
        // row of the same view type, so its stored holder already has the needed fields.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createViewByMessage(messageGreen);

            if (chattype == RongJsonUtil.itexttype) {
                if (sender) {
                    findSenderView(convertView, holder);
                    holder.rightMsg = (TextView) convertView.findViewById(R.id.tvright);
                } else {
                    findReceiverView(convertView, holder);
                    holder.leftMsg = (TextView) convertView.findViewById(R.id.tvleft);
                }
            }else if(chattype==RongJsonUtil.iimagetype||chattype==RongJsonUtil.iimageurltype){
                if (sender) {
                    findSenderView(convertView, holder);
                    holder.ivRight = (ImageView) convertView.findViewById(R.id.ivRight);
                } else {
                    findReceiverView(convertView, holder);
                    holder.ivLeft = (ImageView) convertView.findViewById(R.id.ivLeft);
                }
            }else if(chattype==RongJsonUtil.igifttype){
                if (sender) {
                    findSenderView(convertView, holder);
                    holder.rightMsg = (TextView) convertView.findViewById(R.id.tvright);
                } else {
                    findReceiverView(convertView, holder);
                    holder.leftMsg  = (TextView) convertView.findViewById(R.id.tvleft);
                }
            }else if(chattype==RongJsonUtil.igiftreceipttype){
                // These layouts have no avatar, so only the date and alert text are looked up;
                // tvDate must still be filled because the timestamp code at the end uses it for
                // every row.
                holder.tvDate = (TextView) convertView.findViewById(R.id.tvdate);
                holder.tvgiftalert = (TextView)convertView.findViewById(R.id.tvgiftalert);
            }else if(chattype==RongJsonUtil.ivideoFreetype||chattype==RongJsonUtil.ivideoChargetype||
                    chattype==RongJsonUtil.ivideoSharetype||chattype==RongJsonUtil.ivideoShareChargetype){
                if (sender) {
                    findSenderView(convertView, holder);
                    holder.ivRight = (ImageView)convertView.findViewById(R.id.ivRight);
                    holder.ivStartVideo = (ImageView)convertView.findViewById(R.id.ivStartVideo);
                } else {
                    findReceiverView(convertView, holder);
                    holder.ivLeft = (ImageView)convertView.findViewById(R.id.ivLeft);
                    holder.ivStartVideo = (ImageView)convertView.findViewById(R.id.ivStartVideo);
                }
            }else if(chattype==RongJsonUtil.ivideoTiptype||chattype==RongJsonUtil.ivideoShareTiptype) {
                holder.tvDate = (TextView) convertView.findViewById(R.id.tvdate);
                holder.tvgiftalert = (TextView)convertView.findViewById(R.id.tvgiftalert);
            }else if(chattype==RongJsonUtil.ivideoBantype) {
                if (sender) {
                    findSenderView(convertView, holder);
                    holder.ivRight = (ImageView)convertView.findViewById(R.id.ivRight);
                    holder.ivStartVideo = (ImageView)convertView.findViewById(R.id.ivStartVideo);
                } else {
                    findReceiverView(convertView, holder);
                    holder.ivLeft = (ImageView)convertView.findViewById(R.id.ivLeft);
                    holder.ivStartVideo = (ImageView)convertView.findViewById(R.id.ivStartVideo);
                }
            }else {
                // Unknown types use the received text layout, so leftMsg must exist for the
                // fallback text set during binding.
                findReceiverView(convertView, holder);
                holder.leftMsg = (TextView) convertView.findViewById(R.id.tvleft);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding runs on every call, fresh or recycled, so each branch resets every field it
        // shows.
        if (chattype == RongJsonUtil.itexttype) {//文字
            if (sender) {
                handlerSender(holder, messageGreen);
                handlerText(holder.rightMsg,messageGreen.getMessage());

            } else {
                handlerReceiver(holder, messageGreen);
                handlerText(holder.leftMsg,messageGreen.getMessage());

            }

        }else if(chattype==RongJsonUtil.iimagetype||chattype==RongJsonUtil.iimageurltype){//图片

            if (sender) {
                handlerSender(holder, messageGreen);


                handlerImage(holder.ivRight,messageGreen);
            } else {
                handlerReceiver(holder, messageGreen);


                handlerImage(holder.ivLeft,messageGreen);
            }
        }else if(chattype==RongJsonUtil.igifttype){

            if (sender) {
                handlerSender(holder, messageGreen);
                // The stored gift message must contain at least one "_x_" separator; the part
                // after the first one is formatted into msg_sentdiamond, and a message without a
                // separator throws here.
                String giftstrs[] = messageGreen.getMessage().split("_x_");
                holder.rightMsg.setText(String.format(mCtx.getResources().getString(R.string.msg_sentdiamond), giftstrs[1]));
            } else {
                handlerReceiver(holder, messageGreen);


                // Image "0" marks an unopened box, which gets a click listener that posts the gift
                // event once and then disables the view. Image "1" marks an opened box. Each
                // branch sets the listener and enabled state, because views are recycled.
                if(messageGreen.getImage().equals("0")){

                    holder.leftMsg.setCompoundDrawables(treasureboxclose,null,null,null);
                            holder.leftMsg.setText("");
                            holder.leftMsg.setEnabled(true);
                            holder.leftMsg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Mlog.e("点击宝箱");
                                    // The event carries this message and this row's text view;
                                    // disabling the view immediately stops repeated taps from
                                    // posting again.
                                    EventBus.getDefault().post(new EventType.ReceiveMessGift(messageGreen,holder.leftMsg));
                                    holder.leftMsg.setEnabled(false);
                                }
                            });


                }else if(messageGreen.getImage().equals("1")){
                    holder.leftMsg.setCompoundDrawables(treasureboxopen,null,null,null);
                    holder.leftMsg.setOnClickListener(null);
                }
            }
        }else if(chattype==RongJsonUtil.igiftreceipttype){
            if (sender) {
                // Same receipt string in both cases: the local user's own receipt is worded with
                // the "You" string, anyone else's with the message nickname; the message body
                // fills the amount.
                holder.tvgiftalert.setText( String.format(mCtx.getResources().getString(R.string.receiveddiamond), mCtx.getResources().getString(R.string.You),messageGreen.getMessage()));
            } else {
                holder.tvgiftalert.setText(String.format(mCtx.getResources().getString(R.string.receiveddiamond), messageGreen.getNickname(),messageGreen.getMessage()));
            }


        }else if(chattype==RongJsonUtil.ivideoFreetype||chattype==RongJsonUtil.ivideoChargetype||
                chattype==RongJsonUtil.ivideoSharetype||chattype==RongJsonUtil.ivideoShareChargetype){
            if (sender) {

                handlerSender(holder, messageGreen);

                handlerVideo(holder.ivRight,holder.ivStartVideo,messageGreen,sender);

            } else {
                handlerReceiver(holder, messageGreen);

             handlerVideo(holder.ivLeft,holder.ivStartVideo,messageGreen,sender);
            }
        }else if(chattype==RongJsonUtil.ivideoTiptype||chattype==RongJsonUtil.ivideoShareTiptype){
            // Tip rows simply show the stored message text in the alert layout.
            holder.tvgiftalert.setText( messageGreen.getMessage());
        }else if(chattype==RongJsonUtil.ivideoBantype){
            if (sender) {
                handlerSender(holder, messageGreen);
                // A banned video keeps the video layout but shows a fixed unavailable icon instead
                // of the thumbnail, and the play button is hidden so nothing can be tapped.
                holder.ivRight.setImageResource(R.drawable.icon_nollongeravailable);
            } else {
                handlerReceiver(holder, messageGreen);
                holder.ivLeft.setImageResource(R.drawable.icon_nollongeravailable);
            }
            holder.ivStartVideo.setVisibility(View.GONE);
        }else {
            handlerReceiver(holder, messageGreen);
            // Any unrecognised type still shows the sender's avatar with a fixed placeholder text.
            holder.leftMsg.setText(mCtx.getResources().getString(R.string.msg_unknow));
        }

        // Dates are epoch milliseconds, and the threshold is 2*60*1000 = 120000 ms. Example:
        // previous at 10:00:00 and this one at 10:01:30 is a 90000 ms gap, so the date is hidden;
        // at 10:02:01 the gap is 121000 ms and the date shows. Row 0 always shows its date.
        if (position != 0) {
            MessageGreen p = getItem(position-1);

            // show the time only when more than two minutes passed since the previous message
            if(messageGreen.getDate()-p.getDate()>2*60*1000){
                holder.tvDate.setVisibility(View.VISIBLE);
                holder.tvDate.setText(DateUtils.getTimestampString(new Date(messageGreen.getDate())));
            }else {
                holder.tvDate.setVisibility(View.GONE);
            }
        }else {
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.tvDate.setText(DateUtils.getTimestampString(new Date(messageGreen.getDate())));

        }

        // Set on every bind so that every layout shows the date in the same colour, whatever its
        // XML default.
        holder.tvDate.setTextColor(mCtx.getResources().getColor(R.color.cWhite));

        return convertView;
    }

    /**
     * Makes the bubble selectable and linkifies web addresses, emails, phone numbers and map
     * addresses found in the message.
     */
    private void handlerText(TextView tvMsg, String message) {

        tvMsg.setTextIsSelectable(true);
        // The link mask is applied when text is set, so it has to be in place before setText.
        tvMsg.setAutoLinkMask(Linkify.ALL);
        tvMsg.setText(message);
    }


    /**
     * Binds a video bubble: shows the cached or freshly decoded thumbnail and sets a play or lock
     * icon by type. The tap either plays the video at once or asks for payment first.
     */
    private void handlerVideo(ImageView iv, ImageView ivStartVideo, final MessageGreen messageGreen, final boolean isSender) {

        final String chatusername = messageGreen.getUsername();

        String videoUrl;
        String videoShareHost = null;

        // Share types pack a URL and a host into one message string, and both are pulled out by
        // Utils; the other types store the plain URL as the whole message.
        if(messageGreen.getType()==RongJsonUtil.ivideoSharetype||
                messageGreen.getType()==RongJsonUtil.ivideoShareChargetype){
            videoUrl =Utils.getVideoShareUrl(messageGreen.getMessage());
            videoShareHost =Utils.getVideoShareHost(messageGreen.getMessage());
        }else {
            videoUrl = messageGreen.getMessage();
        }

        // The thumbnail is stored as Base64 in the image field, and that same string is the cache
        // key, so identical thumbnails decode only once.
        String base64 = messageGreen.getImage();
        Bitmap bitmap = ImageCache.getInstance().get(base64);

        if (bitmap==null) {
            Bitmap oldbitmap = ImageUtils.Base64toBitmap(base64);
            Bitmap newbitmap = ResizeBitmap(oldbitmap);

            ImageCache.getInstance().put(base64, newbitmap);

            iv.setImageBitmap(newbitmap);
        }else {
            iv.setImageBitmap(bitmap);
        }

        // Free and shared-free videos get a play icon; charged ones get a lock icon and the
        // thumbnail is blurred at radius 10. Other types set no icon here.
        if(messageGreen.getType()==RongJsonUtil.ivideoFreetype ||
                messageGreen.getType()==RongJsonUtil.ivideoSharetype){
           ivStartVideo. setImageResource(R.mipmap.icon_play_1);
        }else if(messageGreen.getType()==RongJsonUtil.ivideoChargetype ||
            messageGreen.getType()==RongJsonUtil.ivideoShareChargetype){
            ivStartVideo. setImageResource(R.mipmap.icon_lock_1);
            UtilBitmap.blurImageView(mCtx,iv,10);
        }

      // Final copies are needed because videoUrl and videoShareHost are assigned in branches, so
      // the anonymous listener cannot capture them directly. storyId is derived from the URL and
      // identifies the video in both events.
      final  String storyId =Utils.getVideoUuid(videoUrl) ;
        final String finalVideoUrl = videoUrl;
        final String finalVideoShareHost = videoShareHost;
        ivStartVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // A free tap posts StoryPlay with lock status 0, starts ShowVideoActivity, and
                // then runs checkVideo, which may mark the message banned.
                int lockStatue =0;
                if(messageGreen.getType()==RongJsonUtil.ivideoFreetype ||
                        messageGreen.getType()==RongJsonUtil.ivideoSharetype){
                    lockStatue =0;
                    EventBus.getDefault().post(new EventType.StoryPlay(storyId,lockStatue));
                    Intent intent = new Intent(mCtx, ShowVideoActivity.class);
                    intent.putExtra("isSender", isSender);
                    intent.putExtra("chatusername",chatusername);
                    intent.putExtra("Video_Url", finalVideoUrl);
                    try {
                        // The thumbnail is re-read from the cache by its Base64 key and compressed
                        // to bytes for the extra. An IOException is only logged, and the activity
                        // still starts without that extra.
                        intent.putExtra("video_bitmap",ImageUtils.compress(ImageCache.getInstance().get(base64)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Only the shared-free type adds the host extra; the share host is otherwise
                    // only carried in the PayVideo event.
                    if(messageGreen.getType()== RongJsonUtil.ivideoSharetype){
                        intent.putExtra("videoshare_host", finalVideoShareHost);
                    }
                    mCtx.startActivity(intent);
                    checkVideo(storyId,messageGreen);
                }else if(messageGreen.getType()==RongJsonUtil.ivideoChargetype ||
                        messageGreen.getType()==RongJsonUtil.ivideoShareChargetype){
                    // Lock status 1 marks a paid story in the StoryPlay event, against 0 for free
                    // ones.
                    int finalLockStatue = 1;
                    // The button labelled with the yes string posts PayVideo and then StoryPlay;
                    // the one labelled no only dismisses the dialog.
                    new AlertDialog.Builder(mCtx).setMessage(mCtx.getResources()
                            .getString(R.string.payforvideo)).
                            setNegativeButton(mCtx.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    EventBus.getDefault().post(new EventType.PayVideo(messageGreen,finalVideoUrl,finalVideoShareHost));
                                    EventBus.getDefault().post(new EventType.StoryPlay(storyId,finalLockStatue));
                                }
                            }).setPositiveButton(mCtx.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
                }

            }
        });
    }

    /**
     * Built when the adapter is constructed, so it posts to the Looper of the thread that created
     * the adapter; checkVideo uses it to get back there from the socket callback.
     */
    Handler handler =new Handler();
    /**
     * Emits a videoCheck request for the story and waits for the socket acknowledgement, whose
     * first argument is the JSON result. Any success value other than 1 turns the message into a
     * banned video.
     */
    public void checkVideo(final String storyid, final MessageGreen messageGreen) {

        SocketIM.getInstance().getSocket().emit("videoCheck", SocketJsonUtil.videoCheck(storyid), new Ack() {
            @Override
            public void call(Object... objects) {

                Mlog.e("videoCheck---"+objects[0].toString());

                VideoCheckResult videoCheckResult =GsonUtil.parseJsonWithGson(objects[0].toString(),VideoCheckResult.class);
                if(videoCheckResult.getSuccess()!=1){
                    // messageGreen is the same object held in mData, so changing its type here
                    // changes what getItemViewType returns. The DAO update stores the banned state
                    // so it survives a reload.
                    messageGreen.setType(RongJsonUtil.ivideoBantype);
                    GreenDaoUtil.messageGreenDao.update(messageGreen);
                    // notifyDataSetChanged is posted rather than called directly so that it runs
                    // on the handler's thread and not inside the socket callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MessageChatAdapter.this.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }


    /**
     * Same cache-or-decode path as the video thumbnail. Tapping the image shows the bitmap in the
     * single shared ImageDialog.
     */
    private void handlerImage(ImageView iv, MessageGreen messageGreen) {

        String base64 = messageGreen.getImage();
        final Bitmap bitmap = ImageCache.getInstance().get(base64);

        // Cache miss: decode the Base64, shrink it with ResizeBitmap, and store the result under
        // the same key so the next bind of this row hits the cache.
        if (bitmap==null) {
            Mlog.e("ImageCache里没有该图片--------------");
            Bitmap oldbitmap = ImageUtils.Base64toBitmap(base64);
            final Bitmap newbitmap = ResizeBitmap(oldbitmap);

            ImageCache.getInstance().put(base64, newbitmap);

            iv.setImageBitmap(newbitmap);

            // The listener is set in both branches because a recycled ImageView would otherwise
            // keep the previous row's bitmap in its click handler.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imagedialog.setBitmap(newbitmap);
                    imagedialog.show();
                }
            });

        }else {
            Mlog.e("ImageCache里找到啦--------------");
            iv.setImageBitmap(bitmap);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imagedialog.setBitmap(bitmap);
                    imagedialog.show();
                }
            });
        }
    }

    /**
     * Draws the local user's avatar and the delivery state for a sent row.
     */
    private void handlerSender(ViewHolder holder, MessageGreen messageGreen) {

        if (!TextUtils.isEmpty(selfavator)){

            // The avatar is cropped to 80x80 before display, and the default head is shown while
            // loading and on failure.
            Picasso.with(mCtx)
                    .load(selfavator)
                    .tag(picassoTag)
                    .resize(80, 80)
                    .centerCrop()
                    .placeholder(defaultHead)
                    .error(defaultHead)
                    .into(holder.righthead);

        }else {
            Picasso.with(mCtx).load(defaultHead).placeholder(defaultHead).error(defaultHead).into(holder.righthead);
        }

        // read2 of 0 shows the sent marker; any other value shows the read marker. Both are set
        // every time because the view may be recycled.
        if (messageGreen.getRead2() == 0) {
            holder.rightSent.setVisibility(View.VISIBLE);
            holder.rightRead.setVisibility(View.GONE);
        } else {
            holder.rightSent.setVisibility(View.GONE);
            holder.rightRead.setVisibility(View.VISIBLE);

        }

        // Sent gifts show neither marker, overriding the read2 result above.
        if(messageGreen.getType()==RongJsonUtil.igifttype){
            holder.rightSent.setVisibility(View.GONE);
            holder.rightRead.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the other user's avatar and makes it open that user's dialog through the CommonView,
     * with 3 passed as the second argument.
     */
    private void handlerReceiver(ViewHolder holder, final MessageGreen messageGreen) {


            String imagehead =messageGreen.getAvatar();
            if (!TextUtils.isEmpty(imagehead))
            Picasso.with(mCtx)
                    .load(imagehead)
                    .tag(picassoTag)
                    .resize(80, 80)
                    .centerCrop()
                    .placeholder(defaultHead)
                    .error(defaultHead)
                    .into(holder.leftHead);
            else
                Picasso.with(mCtx).load(defaultHead).into(holder.leftHead);

            holder.leftHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on avatars of messages from App.SYSTEM_USER do nothing.
                    if(!messageGreen.getUsername().equals(App.SYSTEM_USER))
                    view.showUserDialog(messageGreen.getUsername(),3);
                }
            });

    }

    /**
     * Received layouts share these ids; the type-specific views are looked up by the caller
     * afterwards.
     */
    private void findReceiverView(View convertView, ViewHolder holder) {
        holder.tvDate = (TextView) convertView.findViewById(R.id.tvdate);
        holder.leftHead = (CircleImageView) convertView.findViewById(R.id.otherhead);
    }

    /**
     * Sent layouts also carry the sent and read markers that handlerSender toggles.
     */
    private void findSenderView(View convertView, ViewHolder holder) {
        holder.tvDate = (TextView) convertView.findViewById(R.id.tvdate);
        holder.righthead = (CircleImageView) convertView.findViewById(R.id.selfhead);
        holder.rightSent = (TextView) convertView.findViewById(R.id.rightsent);
        holder.rightRead = (TextView) convertView.findViewById(R.id.rightread);
    }

    /**
     * Picks the layout with the same branching as getItemViewType. Video tips reuse the gift-alert
     * layout, banned videos reuse the video layouts, and unknown types fall back to the received
     * text layout. With a null parent, the row root's layout_ attributes are not applied.
     */
    private View createViewByMessage(MessageGreen messageGreen) {

        int chattype=messageGreen.getType();
             if( chattype==RongJsonUtil.itexttype){
                 if (messageGreen.getSender() == 0) {
                     return inflater.inflate(R.layout.msg_send_txt, null);
                 } else {
                     return inflater.inflate(R.layout.msg_receive_txt, null);
                 }
        }else if( chattype==RongJsonUtil.iimagetype||chattype==RongJsonUtil.iimageurltype){
                 if (messageGreen.getSender() == 0) {
                     return inflater.inflate(R.layout.msg_send_img, null);
                 } else {
                     return inflater.inflate(R.layout.msg_receive_img, null);
                 }

        }else if(chattype==RongJsonUtil.igifttype){
            if (messageGreen.getSender() == 0) {
                return inflater.inflate(R.layout.msg_send_gift, null);
            } else {
                return inflater.inflate(R.layout.msg_receive_gift, null);
            }
        }else if(chattype==RongJsonUtil.igiftreceipttype){
            return inflater.inflate(R.layout.msg_receive_giftalert, null);
        }else if(chattype==RongJsonUtil.ivideoFreetype||chattype==RongJsonUtil.ivideoChargetype||
                chattype==RongJsonUtil.ivideoSharetype||chattype==RongJsonUtil.ivideoShareChargetype){
            if (messageGreen.getSender() == 0) {
                return inflater.inflate(R.layout.msg_send_video, null);
            } else {
                return inflater.inflate(R.layout.msg_receive_video, null);
            }
         }else if(chattype==RongJsonUtil.ivideoTiptype||chattype==RongJsonUtil.ivideoShareTiptype){
            return inflater.inflate(R.layout.msg_receive_giftalert, null);
        }else if(chattype==RongJsonUtil.ivideoBantype){
            if (messageGreen.getSender() == 0) {
                return inflater.inflate(R.layout.msg_send_video, null);
            } else {
                return inflater.inflate(R.layout.msg_receive_video, null);
            }
        }else {
            return inflater.inflate(R.layout.msg_receive_txt, null);
        }

    }

    /**
     * Caches one row's child views so binding skips findViewById. Only the fields for the row's
     * kind are filled, and binding reads only those.
     */
    class ViewHolder {
        CircleImageView leftHead;
        CircleImageView righthead;
        TextView leftMsg;
        TextView rightMsg;
        TextView tvDate;

        TextView rightSent;
        TextView rightRead;

        TextView tvgiftalert;

        ImageView ivLeft;
        ImageView ivRight;
        ImageView ivStartVideo;

    }

    /**
     * Appends the newest message; ALWAYS_SCROLL makes the list jump to the bottom on the following
     * data change.
     */
    public void addMessage(MessageGreen msg) {
        mData.add(msg);
        msglv.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);// 设置拉到最低端（最新）
        notifyDataSetChanged();
    }

    /**
     * Prepends older messages in one block, so msglist must already be oldest first. NORMAL mode
     * only scrolls to the bottom if the last row was already visible, so loading history does not
     * jump away from the top.
     */
    public void refreshhistoryMessage(List<MessageGreen> msglist) {

        mData.addAll(0, msglist);
        msglv.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        notifyDataSetChanged();

    }

    /**
     * Fits a decoded thumbnail to the bubble: the longer side becomes 180dp and the other scales
     * by the aspect ratio; square images become 110dp on both sides. The result is re-encoded and
     * decoded again. bitmap must be non-null.
     */
    private Bitmap ResizeBitmap(Bitmap bitmap) {

        Bitmap scalebitmap,resizeBitmap=null;

        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float ratio;


        int longsize = CommonUtil.dip2px(180F);
        int shortsize = CommonUtil.dip2px(110F);

        // Example with 180dp = 540 px: 1000x500 gives ratio 0.5 and becomes 540x270, while
        // 500x1000 becomes 270x540.
        if (bw > bh) {
            ratio = bh / bw;
            int newwidth = longsize;
            int newheight = ((int) (newwidth * ratio));
            scalebitmap =
                    Bitmap.createScaledBitmap(bitmap, newwidth, newheight, true);
        } else if (bw < bh) {
            ratio = bw / bh;
            int newwidth = ((int) (longsize * ratio));
            int newheight = longsize;
            scalebitmap =
                    Bitmap.createScaledBitmap(bitmap, newwidth, newheight, true);
        } else {
            int newwidth = shortsize;
            int newheight = shortsize;
            scalebitmap =
                    Bitmap.createScaledBitmap(bitmap, newwidth, newheight, true);
        }

        // The source is recycled right after scaling, unless scaling handed back the same object
        // because the size was unchanged.
        if (scalebitmap != bitmap) {
            bitmap.recycle();
        }
        // Round-trips through ImageUtils.compress to produce a separate decoded bitmap, after
        // which the scaled one is recycled. If compress throws, the method returns null and the
        // scaled bitmap is left unrecycled.
        try {
            byte[] baos = ImageUtils.compress(scalebitmap);
            resizeBitmap = BitmapFactory.decodeByteArray(baos, 0, baos.length);
            scalebitmap.recycle();

        } catch (IOException e) {
            e.printStackTrace();
        }


        return resizeBitmap;
    }
}

/*
 * Groups the event classes that rooms, chats and lists post to one another, and subscribers tell
 * them apart by class. Classes without fields are pure signals. Classes with fields are filled
 * once by their constructor, and every field is final, so an event cannot change after posting,
 * though objects it references still can.
 */
package com.zenrafen.live.fuzz.model.bean;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.zenrafen.live.fuzz.model.greendaobean.MessageGreen;

import java.io.File;

/**
 * EventBus events of the rooms, chats and lists. Each nested class is one event; the values it
 * carries are public fields set by its constructor.
 */
public class EventType {

    /**
     * Diamonds a host has just received.
     */
    public static class ChangeDiamonds {
        /**
         * Identifies which host the diamonds belong to, so subscribers can compare it with the
         * hosts they show.
         */
        public final String username;
        public final int diamonds;

        public ChangeDiamonds(String username, int diamonds) {
            this.username = username;
            this.diamonds = diamonds;
        }
    }

    /**
     * The live check confirmed uid as a host; trueUid1 and trueUid2 are the two host uids the
     * server reported.
     */
    public static class CheckLiveSuccess {
        /**
         * uid is the one checked; trueUid1 and trueUid2 let a subscriber see which of the two host
         * slots it matches, for example uid 7 with trueUid2 7 is the second host.
         */
        public final long uid;
        public final long trueUid1;
        public final long trueUid2;

        public CheckLiveSuccess(long uid, long trueUid1, long trueUid2) {
            this.uid = uid;
            this.trueUid1 = trueUid1;
            this.trueUid2 = trueUid2;
        }
    }

    /**
     * A friend was unchecked in the select list.
     */
    public static class CheckedChange {
    }

    /**
     * Closes the chat part of a room.
     */
    public static class CloseChatPart {
    }

    /**
     * Closes every open room.
     */
    public static class CloseRoom {
    }

    /**
     * The current user's gift combo has ended.
     */
    public static class ComboComplete {
    }

    /**
     * Top three givers of a live room: the message carries sum and list.
     */
    public static class EventTop3 {
        /**
         * Carries the whole message rather than extracted values, so subscribers depend on its
         * fields.
         */
        public final RongJsonBean rongJsonBean;

        public EventTop3(RongJsonBean rongJsonBean) {
            this.rongJsonBean = rongJsonBean;
        }
    }

    /**
     * The current user followed (isFollow true) or unfollowed a user.
     */
    public static class FollowStatus {
        /**
         * Private with a getter, unlike the other public fields, but still fixed at construction.
         */
        private final String username;
        public final boolean isFollow;

        public FollowStatus(String username, boolean isFollow) {
            this.username = username;
            this.isFollow = isFollow;
        }

        /**
         * Reads user.username at once, so a null user throws NullPointerException and later
         * changes to user are not seen.
         */
        public FollowStatus(SimpleUserBean user, boolean isFollow) {
            this(user.username, isFollow);
        }

        public String getUsername() {
            return username;
        }
    }

    /**
     * The room is joined; its chat can be opened for roomNo.
     */
    public static class InitChatRoom {
        private final String roomNo;

        public InitChatRoom(String roomNo) {
            this.roomNo = roomNo;
        }

        public String getRoomNo() {
            return roomNo;
        }
    }

    /**
     * Asks the live room to reload its viewers.
     */
    public static class ListWatcher {
    }

    /**
     * The user agreed to pay for a video message.
     */
    public static class PayVideo {
        /**
         * All three are fixed at construction; messageGreen is the message the payment was agreed
         * on.
         */
        public final MessageGreen messageGreen;
        public final String videoUrl;
        public final String videoShareHost;

        public PayVideo(MessageGreen messageGreen, String videoUrl, String videoShareHost) {
            this.messageGreen = messageGreen;
            this.videoUrl = videoUrl;
            this.videoShareHost = videoShareHost;
        }
    }

    /**
     * Starts the camera preview of the tab at index.
     */
    public static class Preview {
        /**
         * No range check is made here, so subscribers must handle an index outside their tabs.
         */
        public final int index;

        public Preview(int index) {
            this.index = index;
        }
    }

    /**
     * The gift box of messageGreen was tapped; textView is the message view showing it.
     */
    public static class ReceiveMessGift {
        public final MessageGreen messageGreen;
        /**
         * An Android view: subscribers should touch it only on the main thread, and holding the
         * event keeps the view alive.
         */
        public final TextView textView;

        public ReceiveMessGift(MessageGreen messageGreen, TextView textView) {
            this.messageGreen = messageGreen;
            this.textView = textView;
        }
    }

    /**
     * Asks the live list to reload.
     */
    public static class RefreshWatchList {
    }

    /**
     * RongCloud is connected again; failed messages can be resent.
     */
    public static class RongConnected {
    }

    /**
     * A friend was picked from the follow list.
     */
    public static class SelectFriend {
        /**
         * Everything needed to show the picked friend without another lookup: username, display
         * name and image.
         */
        public final String username;
        public final String nickname;
        public final String image;

        public SelectFriend(String username, String nickname, String image) {
            this.username = username;
            this.nickname = nickname;
            this.image = image;
        }
    }

    /**
     * A gift of amount diamonds was chosen in a one-to-one room.
     */
    public static class SendGift {
        /**
         * Kept as text, so it must be parsed into a number before any arithmetic.
         */
        public final String amount;

        public SendGift(String amount) {
            this.amount = amount;
        }
    }

    /**
     * A gift combo ended: combo gifts of amount diamonds each.
     */
    public static class SendGiftComplete {
        public final String amount;
        /**
         * Number of gifts in the combo; total diamonds are amount times combo, for example amount
         * "10" with combo 3 gives 30.
         */
        public final int combo;

        public SendGiftComplete(String amount, int combo) {
            this.amount = amount;
            this.combo = combo;
        }
    }

    /**
     * A gift of amount diamonds was chosen in a chat.
     */
    public static class SendMessGift {
        /**
         * giftId names the chosen gift, while amount is its diamonds as text.
         */
        public final String amount;
        public final String giftId;

        public SendMessGift(String amount, String giftId) {
            this.amount = amount;
            this.giftId = giftId;
        }
    }

    /**
     * A video is to be sent in the chat, with its thumbnail.
     */
    public static class SendVideoMsg {
        public final String videoUrl;
        public final String type;
        /**
         * The thumbnail bitmap is held by reference, so the event keeps it in memory until
         * subscribers drop it.
         */
        public final Bitmap bitmap;

        public SendVideoMsg(String videoUrl, String type, Bitmap bitmap) {
            this.videoUrl = videoUrl;
            this.type = type;
            this.bitmap = bitmap;
        }
    }

    /**
     * A tip of amount diamonds was given on a video; message is the chat text for it.
     */
    public static class SendVideoTip {
        /**
         * message is the chat text as given; amount is text and needs parsing before use as a
         * number.
         */
        public final String message;
        public final String amount;
        public final String videoShareHost;

        public SendVideoTip(String message, String amount, String videoShareHost) {
            this.message = message;
            this.amount = amount;
            this.videoShareHost = videoShareHost;
        }
    }

    /**
     * A story is played; lockStatus 1 when it was paid for, 0 when free.
     */
    public static class StoryPlay {
        public final String storyId;
        /**
         * An int flag rather than a boolean, so subscribers compare it with 1.
         */
        public final int lockStatus;

        public StoryPlay(String storyId, int lockStatus) {
            this.storyId = storyId;
            this.lockStatus = lockStatus;
        }
    }

    /**
     * A message to show; src is a string resource id.
     */
    public static class ToastMsg {
        /**
         * A resource id, not text, so subscribers resolve it with a Context before showing it.
         */
        public final int src;

        public ToastMsg(int src) {
            this.src = src;
        }
    }

    /**
     * A screenshot file to upload; isShare when it is to be shared after upload.
     */
    public static class Upload {
        public final File file;
        public final String type;
        public final boolean isShare;

        public Upload(File file, String type, boolean isShare) {
            this.file = file;
            this.type = type;
            this.isShare = isShare;
        }
    }

    /**
     * A video link opened the app: v and s are the link's "v" and "s" values.
     */
    public static class VideoScheme {
        /**
         * Kept exactly as passed in; this class does not check or decode them.
         */
        public final String v;
        public final String s;

        public VideoScheme(String v, String s) {
            this.v = v;
            this.s = s;
        }
    }

    /**
     * Goes back to the live list page.
     */
    public static class WatchBack {
    }

    /**
     * Someone joined the live room: the viewer count goes up by one.
     */
    public static class addWatchers {
    }
}

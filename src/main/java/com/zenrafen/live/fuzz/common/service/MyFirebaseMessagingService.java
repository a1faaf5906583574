/*
 * Receives push messages, turns each data entry into a system notification and chooses which
 * screen a tap on it opens. Every value in the message's data map is parsed on its own as a JSON
 * MyNotification. Entries that fail to parse, lack a payload, or come from the signed-in user are
 * dropped. The rest go to sendNotification, which asks handlePayload for the target Intent and
 * then posts the notification. handlePayload may also start AlertActivity at once as a side
 * effect, so some messages show an alert before any tap.
 */
package com.zenrafen.live.fuzz.common.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.common.dialog.AlertActivity;
import com.zenrafen.live.fuzz.model.bean.GetRoomBean;
import com.zenrafen.live.fuzz.model.bean.MyNotification;
import com.zenrafen.live.fuzz.model.bean.PayLoad;
import com.zenrafen.live.fuzz.module.MainActivity;
import com.zenrafen.live.fuzz.module.everyone.activity.RoomActivity;
import com.zenrafen.live.fuzz.module.live.activity.LiveRoomActivity;
import com.zenrafen.live.fuzz.utils.GsonUtil;
import com.zenrafen.live.fuzz.utils.Mlog;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static final int MessageCode=10002;
    /**
     * Used as both the PendingIntent request code and the notification id, and raised after every
     * post, so notifications 0, 1, 2… stay separate instead of replacing each other. It is static,
     * so it counts for the whole process and starts again at 0 when the process restarts.
     */
    public static int count = 0;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the values are read; the keys are ignored, so a message with three data entries can
        // post up to three notifications.
        Map<String, String> packet = remoteMessage.getData();
        for (String s:packet.keySet()) {
            String msg = packet.get(s);
            Mlog.e("msg : " + msg);
            try {
                // A parse failure, or a null payload reaching getPayload().getName() below, throws
                // into the catch, so that entry is skipped and the loop goes on.
                MyNotification bean = GsonUtil.parseJsonWithGson(msg, MyNotification.class);
                String userName = App.getUserInfo().getUsername();
                // With no signed-in username, every entry is skipped.
                if (TextUtils.isEmpty(userName))continue;
                // No notification is posted when the payload's name equals the current username.
                if (!userName.equals(bean.getPayload().getName())){
                    sendNotification(bean);
                }

            } catch (Exception e) {
                // malformed messages are ignored
            }
        }


    }


    private void sendNotification(MyNotification bean) {

        // Never null: every branch of handlePayload assigns an Intent.
        Intent intent = handlePayload(bean);
        // FLAG_ONE_SHOT makes the tap usable once. The distinct request code keeps each
        // notification's Intent extras from being merged with an earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, count, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.logo_fuzz)
                .setContentTitle(bean.getName())
                .setContentText(bean.getMessage())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same value as the request code above, for example 0 for the first notification
        // and then 1, before count is raised.
        notificationManager.notify(count /*ID of notification*/, notificationBuilder.build());
        count ++;
    }

    /**
     * Routing rules. A missing payload opens MainActivity. A payload with system 1 opens
     * MainActivity and also shows alert kind 3 at once. Any other payload is routed by type. A
     * type with no matching case opens LiveRoomActivity with no extras.
     */
    private Intent handlePayload(MyNotification bean){
        Intent intent = null;
        int system;
        int type;
        String room;
        if (bean.getPayload()!=null){
            PayLoad payload = bean.getPayload();
            system = payload.getSystem();
            type = payload.getType();
            room = payload.getRoom();
            if (system==1){
                intent= new Intent(this, MainActivity.class);
                // Copies the notification's top-level message into the payload so the alert
                // started next can display it.
                payload.setMsg(bean.getMessage());
                AlertActivity.startAlert(this, payload,3);

            }else {
                switch (type){
                    case 0:
                        // Type 0 opens RoomActivity only when a room is given, passing the payload
                        // converted to a room bean and then to its friend form. A null or empty
                        // room falls back to MainActivity.
                        if (!TextUtils.isEmpty(room)) {
                            intent = new Intent(this, RoomActivity.class);
                            GetRoomBean roomBean = payload.toRoomBean();
                            roomBean.toFriend();
                            intent.putExtra("MAtCh_gEt_roOm_BEan", roomBean);
                            intent.putExtra("maTch_sEX", 0);
                            // SINGLE_TOP reuses a RoomActivity that is already on top of the task
                            // instead of stacking a second one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        }else {
                            intent= new Intent(this, MainActivity.class);
                        }
                        break;
                    case 3:
                        // Types 3, 4 and 2 send the same extra keys. Type 2 differs only in its
                        // watch-type value (0 instead of 2), and type 4 differs in the flags and
                        // alert below.
                        intent = new Intent(this, LiveRoomActivity.class);
                        Bundle bundle =  new Bundle();
                        bundle.putInt("LiVE_TypE",1005);
                        bundle.putInt("LiVE_WatCh_TyPE",2);
                        bundle.putLong("LiVE_uiD1",0);
                        bundle.putLong("LiVE_UiD2",0);
                        bundle.putString("LiVE_rOom_nO",payload.getRoom());
                        bundle.putString("LiVE_UsERNaME",payload.getUsername());
                        intent.putExtras(bundle);
                        break;
                    case 4:
                        // The alert of kind 4 is shown right away, but only when App.liveing is
                        // false. The notification's tap target is built either way.
                        if (!App.liveing) {
                            AlertActivity.startAlert(this, payload,4);
                        }
                        intent = new Intent(this, LiveRoomActivity.class);
                        Bundle b = new Bundle();
                        b.putString("LiVE_rOom_nO", payload.getRoom());
                        b.putString("LiVE_UsERNaME", payload.getUsername());
                        b.putInt("LiVE_TypE", 1005);
                        b.putInt("LiVE_WatCh_TyPE", 2);
                        b.putLong("LiVE_uiD1", 0);
                        b.putLong("LiVE_UiD2", 0);
                        intent.putExtras(b);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        break;
                    case 2:
                        intent =   new Intent(this, LiveRoomActivity.class);
                        Bundle bu =  new Bundle();
                        bu.putInt("LiVE_TypE",1005);
                        bu.putInt("LiVE_WatCh_TyPE",0);
                        bu.putLong("LiVE_uiD1",0);
                        bu.putLong("LiVE_UiD2",0);
                        bu.putString("LiVE_UsERNaME",payload.getUsername());
                        bu.putString("LiVE_rOom_nO",payload.getRoom());
                        intent.putExtras(bu);
                        break;
                    case 1:
                        // Type 1 carries only a type and a room number, with no username or uid
                        // extras.
                        intent =   new Intent(this, LiveRoomActivity.class);
                        Bundle bun =  new Bundle();
                        bun.putInt("LiVE_TypE",1003);
                        bun.putString("LiVE_rOom_nO",payload.getRoom());
                        intent.putExtras(bun);
                        break;
                    default:
                        intent = new Intent(this, LiveRoomActivity.class);
                        break;
                }
            }

        }else {
            intent= new Intent(this, MainActivity.class);
        }
        return intent;
    }
}

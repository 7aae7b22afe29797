/*
 * Handles messages whose data carry the fields Util.sendPush builds, dispatching on "type". An
 * invite posts a notification whose Accept and Reject actions broadcast to MyReceiver with the
 * sender's id and push id. An accept opens RealTimeMultiplayer for that sender, and a reject posts
 * a notification that opens MainActivity. New push tokens go into preferences and also to the
 * database when a user is signed in. Invite and reject notifications share channel INVITE and
 * notification id 1, so each replaces whichever of them is showing.
 */
package caltatro.dice.push_notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import caltatro.dice.Activities.MainActivity;
import caltatro.dice.Activities.RealTimeMultiplayer;
import caltatro.dice.R;
import caltatro.dice.Utils.DiceConstants;
import caltatro.dice.Utils.Util;
import caltatro.dice.Utils.Utility;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Serves as both the channel id and the channel's visible name.
     */
    public static final String INVITE = "invite";
    private static final String LOG_TAG = "MyFirebaseMessaging";
    public static final String TAG = "OnMessageReceived";

    public MyFirebaseMessagingService() {

    }

    /**
     * Keeps the new push token, for sign-in to save, and saves it now when a user is signed in.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Utility.savePrefString(this, DiceConstants.PushToken, token);
        // A signed-out or anonymous user gives an empty id, so only the preference is written.
        if (!Util.getCurrentUserId().isEmpty())
            Util.savePushToken(token, Util.getCurrentUserId());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // The sender's own push token, kept as the address any reply goes to.
        String toPushId = remoteMessage.getData().get("fromPushId");
        String fromId = remoteMessage.getData().get("fromId");
        String fromName = remoteMessage.getData().get("fromName");
        String type = remoteMessage.getData().get("type");

        Log.d(LOG_TAG, "onMessageReceived: ");

        // A message without "type", such as a plain notification message, is ignored.
        if (type == null)
            return;
        // Types other than invite, accept and reject fall through with no effect.
        switch (type) {
            case "invite":
                // The menu shows the online button's badge until the online screen is opened.
                Utility.savePrefBoolean(this, DiceConstants.NoRealTimeInvitation, false);
                // The sender's push id is passed on so the Accept and Reject actions can reply to
                // it.
                handleInviteIntent(toPushId, fromId, fromName);
                break;
            case "accept":
                // This side opens as player 0, with its own id before the sender's in gameId;
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service.
                Intent realTime = new Intent(getBaseContext(), RealTimeMultiplayer.class);
                startActivity(realTime
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("type", "wifi")
                        .putExtra("me", 0)
                        .putExtra("gameId", Util.getCurrentUserId() + "-" + fromId)
                        .putExtra("withId", fromId)
                        .putExtra("onNewMessage", true));
                break;
            case "reject":
                Intent intent = new Intent(this, MainActivity.class)
                        .putExtra("type", "wifi");

                // TaskStackBuilder puts any parents declared for MainActivity beneath it, so back
                // navigation from the tapped notification follows that chain.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(intent);
                PendingIntent pendingIntent = stackBuilder.
                        getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

                Notification notification = new NotificationCompat.Builder(this, INVITE)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setContentTitle(String.format("%s rejects your invite to play Dice Chess!",fromName))
                        .setVibrate(new long[3000])
                        .setChannelId(INVITE)
                        .setContentIntent(pendingIntent)
                        .build();

                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Without a notification manager nothing is shown and the message is dropped.
                if (notificationManager == null)
                    return;
                // From Android 8 on, the channel must exist before notify posts to it; creating a
                // channel that already exists leaves it in place, so repeating this on each
                // message does no harm.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(INVITE,
                            INVITE, NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(channel);
                }

                notificationManager.notify(1, notification);
                break;
        }
    }

    /**
     * FLAG_UPDATE_CURRENT makes a later invite overwrite the extras of these pending intents, so
     * the buttons act on the latest invite's sender.
     */
    private void handleInviteIntent(String toPushId, String fromId, String fromName) {
        PendingIntent rejectActionIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(getApplicationContext(), MyReceiver.class)
                        .setAction("reject")
                        .putExtra("withId", fromId)
                        .putExtra("to", toPushId),
                PendingIntent.FLAG_UPDATE_CURRENT);

        String gameId = fromId + "-" + Util.getCurrentUserId();

        PendingIntent acceptActionIntent = PendingIntent.getBroadcast(this, 2,
                new Intent(getApplicationContext(), MyReceiver.class)
                        .setAction("accept")
                        .putExtra("withId", fromId)
                        .putExtra("to", toPushId),
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Tapping the body rather than a button opens MainActivity with the sender's id and push
        // id in the extras.
        Intent intent = new Intent(this, MainActivity.class)
                .putExtra("type", "wifi")
                .putExtra("withId", fromId)
                .putExtra("to", toPushId);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intent);
        PendingIntent pendingIntent = stackBuilder.
                getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(this, INVITE)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentTitle(String.format("%s invites you to play Dice Chess!", fromName))
                .setVibrate(new long[3000])
                .setChannelId(INVITE)
                .setContentIntent(pendingIntent)
                .addAction(R.drawable.ic_check_black_24dp, "Accept", acceptActionIntent)
                .addAction(R.drawable.ic_clear_black_24dp, "Reject", rejectActionIntent)
                .build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(INVITE,
                    INVITE, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(1, notification);
    }


}

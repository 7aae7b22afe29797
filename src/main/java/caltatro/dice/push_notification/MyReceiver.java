/*
 * Reacts to the accept and reject actions of an invite notification. Both cancel notification 1
 * and push the chosen action to the inviter. Accept also clears games/<gameId> before launching
 * the online game screen. The game id and the player index passed on must agree with how the
 * inviter opened its side.
 */
package caltatro.dice.push_notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.database.FirebaseDatabase;

import caltatro.dice.Activities.RealTimeMultiplayer;
import caltatro.dice.Utils.Util;

/**
 * Takes the Accept and Reject actions of an invite notification (extras withId, the inviter's id,
 * and to, the inviter's push id): cancels the notification, tells the inviter, and on accept clears
 * the game's record and opens the game as green.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action is ignored.
        if (!"accept".equals(action) && !"reject".equals(action))
            return;
        String withId = intent.getStringExtra("withId");
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The lookup can return null; then there is nothing to cancel.
        if (notificationManager != null)
            notificationManager.cancel(1);
        // The inviter is red, so its id comes first in gameId: "<withId>-<me>". The same pair
        // always has the same id, so an accepted game starts from an empty record.
        String gameId = withId + "-" + Util.getCurrentUserId();
        // The record is cleared before the inviter is told, so the inviter can't receive an accept
        // while the old record still exists.
        if ("accept".equals(action))
            FirebaseDatabase.getInstance().getReference().child("games").child(gameId).setValue(null);
        // The action itself is the push type, so the inviter gets accept or reject.
        Util.sendPush(context, intent.getStringExtra("to"), action);
        if ("accept".equals(action)) {
            // A receiver has no activity task, so starting an activity from its context needs
            // FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(new Intent(context, RealTimeMultiplayer.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("type", "wifi")
                    .putExtra("me", 1)
                    .putExtra("gameId", gameId)
                    .putExtra("withId", withId));
        }
    }
}

/*
 * Tests online play against the test host: signing in and out on the online screen, the records
 * written under users/, the list of players to invite, and the push messages that carry invites,
 * accepts and rejects. Sign-in is answered through TestSupport.answerSignIn with a picked account,
 * and database state is read and written with TestSupport.read and write. Incoming pushes go
 * through MyFirebaseMessagingService.onMessageReceived. Outgoing pushes are captured by a
 * PushRecorder opened around the tap that sends them. Results show up as started intents, posted
 * notifications or stored values.
 */
package caltatro.dice;

import static caltatro.dice.TestSupport.idle;
import static caltatro.dice.TestSupport.read;
import static caltatro.dice.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import caltatro.dice.Activities.MainActivity;
import caltatro.dice.Activities.RealTimeMultiplayer;
import caltatro.dice.Utils.DiceConstants;
import caltatro.dice.Utils.Utility;
import caltatro.dice.push_notification.MyFirebaseMessagingService;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
    /**
     * Application context, used for the preferences and system services the code under test shares
     * with its activities.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> menuController;
    private MainActivity menu;
    private String myId;

    @Before
    public void openMenu() {
        TestSupport.hostSetUp();
        // The id the picked account signs in with, so paths such as users/<id> are known in
        // advance.
        myId = TestSupport.newId("ann");
        menuController = Robolectric.buildActivity(MainActivity.class).setup();
        menu = menuController.get();
        idle();
    }

    /**
     * Opens the online screen from the menu's button, the way a user would, building the activity
     * from the intent the menu started.
     */
    private RealTimeMultiplayer openOnline() {
        menu.findViewById(R.id.playRealTime).performClick();
        RealTimeMultiplayer online = Robolectric.buildActivity(RealTimeMultiplayer.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        idle();
        return online;
    }

    /**
     * Taps sign-in and answers the request with an account for Ann, so later steps act as a
     * signed-in user.
     */
    private RealTimeMultiplayer signedInOnline() {
        RealTimeMultiplayer online = openOnline();
        online.findViewById(R.id.button_sign_in).performClick();
        TestSupport.answerSignIn(online, TestSupport.pickedAccount(myId, "Ann"));
        return online;
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private boolean shown(Activity activity, int screen) {
        return activity.findViewById(screen).getVisibility() == View.VISIBLE;
    }

    private void putUser(String id, String name, boolean online) {
        // Push ids follow push-<id>, the same pattern receive() uses for fromPushId, so a push to
        // Bob can be checked against push-bob.
        write("users/" + id, Map.of("id", id, "name", name, "pushId", "push-" + id, "isOnline", online));
    }

    private MyFirebaseMessagingService receive(String type, String fromId, String fromName) {
        // Builds a data-only message with the sender's type, id, name and push id, and hands it to
        // a freshly set-up service.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("dice@gcm.googleapis.com")
                .addData("type", type).addData("fromId", fromId).addData("fromName", fromName)
                .addData("fromPushId", "push-" + fromId).build());
        return service;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void signInShowsMainScreenAndWritesTheUser() {
        // Saving the token before sign-in shows that sign-in copies the stored token into the
        // user's pushId.
        Utility.savePrefString(app, DiceConstants.PushToken, "my-token");
        RealTimeMultiplayer online = openOnline();
        assertTrue(shown(online, R.id.screen_sign_in));
        online.findViewById(R.id.button_sign_in).performClick();
        TestSupport.answerSignIn(online, TestSupport.pickedAccount(myId, "Ann"));

        assertTrue(shown(online, R.id.screen_main));
        assertEquals("Signed in as Ann", ((TextView) online.findViewById(R.id.name_field)).getText().toString());
        // Map equality means the record must hold exactly these five keys, with isOnline true
        // after sign-in.
        assertEquals(Map.of("id", myId, "name", "Ann", "picUrl", "android.resource://caltatro.dice/drawable/tap_red",
                "isOnline", true, "pushId", "my-token"), read("users/" + myId));
    }

    @Test
    public void failedSignInChangesNothing() {
        RealTimeMultiplayer online = openOnline();
        online.findViewById(R.id.button_sign_in).performClick();
        Intent request = shadowOf(online).getNextStartedActivityForResult().intent;
        // Answers the sign-in request with a cancelled result and an empty intent.
        shadowOf(online).receiveResult(request, Activity.RESULT_CANCELED, new Intent());
        idle();
        assertTrue(shown(online, R.id.screen_sign_in));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // A failed sign-in writes nothing at all under users.
        assertNull(read("users"));
    }

    @Test
    public void signOutMarksTheUserOfflineAndShowsSignIn() {
        RealTimeMultiplayer online = signedInOnline();
        online.findViewById(R.id.button_sign_out).performClick();
        idle();
        assertTrue(shown(online, R.id.screen_sign_in));
        // Sign-out keeps the record and sets isOnline to false instead of deleting it, so the read
        // returns false, not null.
        assertEquals(false, read("users/" + myId + "/isOnline"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void inviteListShowsOtherOnlineUsersAndTheInviteReachesThem() throws Exception {
        Utility.savePrefString(app, DiceConstants.PushToken, "my-token");
        RealTimeMultiplayer online = signedInOnline();
        putUser("bob", "Bob", true);
        putUser("carl", "Carl", false);
        online.findViewById(R.id.button_invite_players).performClick();
        idle();
        assertTrue(shown(online, R.id.layUserList));
        RecyclerView list = online.findViewById(R.id.list);
        // Only Bob is listed. Carl is offline, and Ann's own record, written as online at sign-in,
        // is left out too.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.user_name)).getText().toString());

        // The recorder captures pushes sent while it is open, and try-with-resources closes it
        // even if an assertion fails.
        try (PushRecorder relay = new PushRecorder()) {
            row.findViewById(R.id.user_invite).performClick();
            JSONObject push = relay.next();
            // The invite goes to Bob's push id and carries Ann's id, her name and her stored
            // token, the address a reply is sent to.
            assertEquals("push-bob", push.getString("to"));
            JSONObject data = push.getJSONObject("data");
            assertEquals("invite", data.getString("type"));
            assertEquals(myId, data.getString("fromId"));
            assertEquals("Ann", data.getString("fromName"));
            assertEquals("my-token", data.getString("fromPushId"));
        }
    }

    @Test
    public void anInviteBadgesTheMenusOnlineButtonUntilTheOnlineScreenIsOpened() {
        // The invite arrives while the menu shows and the online screen has never been opened.
        receive("invite", "bob", "Bob");
        menuController.pause().resume();
        assertEquals(R.drawable.m_menu_mode_real_time_with_badge, onlinePicture());
        // Opening the online screen clears the badge, so after another pause and resume the plain
        // picture is back.
        openOnline();
        menuController.pause().resume();
        assertEquals(R.drawable.m_menu_mode_real_time, onlinePicture());
    }

    private int onlinePicture() {
        // Compares by the drawable resource the shadow records the image was created from.
        return shadowOf(((ImageView) menu.findViewById(R.id.playRealTime)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void noOtherUserOrNoNetworkGetTheirOwnScreens() {
        RealTimeMultiplayer online = signedInOnline();
        online.findViewById(R.id.button_invite_players).performClick();
        idle();
        // Signed in but with no other user stored, the invite tap shows the no-active-users view.
        assertTrue(shown(online, R.id.layNoActiveUsers));
        online.onBackPressed();
        // A null active network makes the next invite tap show the no-connection view instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        online.findViewById(R.id.button_invite_players).performClick();
        idle();
        assertTrue(shown(online, R.id.layNoConnection));
    }

    @Test
    public void aNewPushTokenIsKeptAndSavedForTheSignedInUser() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Before sign-in, a new token only goes to preferences, and no users node exists yet.
        service.onNewToken("first-token");
        assertEquals("first-token", Utility.getPrefString(app, DiceConstants.PushToken));
        assertNull(read("users"));
        signedInOnline();
        assertEquals("first-token", read("users/" + myId + "/pushId"));
        service.onNewToken("second-token");
        // Idle lets the database write for the signed-in user run before it is read.
        idle();
        assertEquals("second-token", read("users/" + myId + "/pushId"));
    }

    @Test
    public void inviteNotificationAcceptOpensTheGameAsGreenAndTellsTheInviter() throws Exception {
        signedInOnline();
        // Drops activities started during sign-in, so the next started activity is the one the
        // notification action opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        receive("invite", "bob", "Bob");
        Notification invite = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Bob invites you to play Dice Chess!", invite.extras.getString(Notification.EXTRA_TITLE));
        // Action 0 is Accept and action 1 is Reject; the tests send the pending intents by these
        // indexes.
        assertEquals("Accept", invite.actions[0].title.toString());
        assertEquals("Reject", invite.actions[1].title.toString());

        try (PushRecorder relay = new PushRecorder()) {
            invite.actions[0].actionIntent.send();
            idle();
            JSONObject push = relay.next();
            assertEquals("push-bob", push.getString("to"));
            // Accepting sends an accept push back to the inviter's push id.
            assertEquals("accept", push.getJSONObject("data").getString("type"));
        }
        // The invite notification is removed once it has been acted on.
        assertEquals(0, shadowOf(notifications()).size());
        Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RealTimeMultiplayer.class.getName(), game.getComponent().getClassName());
        // The default of -1 makes a missing extra fail. The player who accepts plays as 1, and the
        // game id puts the inviter first: Bob inviting Ann gives bob-<Ann's id>, which matches the
        // order in anAcceptOpensTheGameAsRedForTheInviter.
        assertEquals(1, game.getIntExtra("me", -1));
        assertEquals("bob-" + myId, game.getStringExtra("gameId"));
        assertEquals("bob", game.getStringExtra("withId"));
    }

    @Test
    public void rejectTellsTheInviterWhoIsNotified() throws Exception {
        signedInOnline();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        receive("invite", "bob", "Bob");
        Notification invite = shadowOf(notifications()).getAllNotifications().get(0);
        try (PushRecorder relay = new PushRecorder()) {
            invite.actions[1].actionIntent.send();
            idle();
            assertEquals("reject", relay.next().getJSONObject("data").getString("type"));
        }
        assertEquals(0, shadowOf(notifications()).size());
        // Rejecting opens no game.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Now as the inviter, Ann gets a reject push from Bob, which posts its own notification.
        receive("reject", "bob", "Bob");
        Notification rejected = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Bob rejects your invite to play Dice Chess!", rejected.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aPushWithoutATypeIsIgnored() {
        // A message with a sender but no type posts nothing.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage.Builder("dice@gcm.googleapis.com").addData("fromId", "bob").build());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void anAcceptOpensTheGameAsRedForTheInviter() {
        signedInOnline();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        receive("accept", "bob", "Bob");
        Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RealTimeMultiplayer.class.getName(), game.getComponent().getClassName());
        // The inviter plays as 0 and its own id comes first in the game id, the same id the player
        // who accepted builds.
        assertEquals(0, game.getIntExtra("me", -1));
        assertEquals(myId + "-bob", game.getStringExtra("gameId"));
    }

    @Test
    public void leaderboardOpensWhenSignedInAndAfterSigningIn() {
        // Ann is not signed in yet, so the first tap starts sign-in, and the leaderboard opens
        // only after the answer.
        menu.findViewById(R.id.show_leaderboards).performClick();
        TestSupport.answerSignIn(menu, TestSupport.pickedAccount(myId, "Ann"));
        Intent board = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals("leaderboard_most_wins", board.getStringExtra("leaderboardId"));

        menu.findViewById(R.id.show_leaderboards).performClick();
        idle();
        Intent again = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals("leaderboard_most_wins", again.getStringExtra("leaderboardId"));
        // Once Ann is signed in, the second tap opens the leaderboard directly and starts no
        // sign-in request.
        assertFalse(again.getAction().equals("com.google.android.gms.auth.GOOGLE_SIGN_IN"));
    }
}

/*
 * Wraps Firebase and network calls. It reads the signed-in user's id and name, counting an
 * anonymous user as none, and writes the push token under users/<uid> in the Realtime Database. It
 * also checks connectivity and posts a JSON push request to the cloud function from a background
 * thread, built from those user helpers and the stored PushToken.
 */
package caltatro.dice.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

public class Util {
    public static void savePushToken(String newToken, String uId) {
        DatabaseReference database = FirebaseDatabase.getInstance().getReference();
        DatabaseReference userRef = database.child("users").child(uId);
        userRef.child("pushId").setValue(newToken);
        userRef.child("isOnline").setValue(true);
    }

    public static String getCurrentUserId() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = auth.getCurrentUser();
        // Returns "" rather than null for no user or an anonymous one, so callers test isEmpty().
        String uid = "";
        if (firebaseUser != null) {
            if (!firebaseUser.isAnonymous())
                uid = firebaseUser.getUid();
        }
        return uid;
    }

    public static String getCurrentUserName() {

        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = auth.getCurrentUser();

        if (firebaseUser != null) {
            // An anonymous user gives null just as no user does, and a signed-in user may also
            // have no display name.
            if (firebaseUser.isAnonymous()) {
                return null;
            } else {
                return firebaseUser.getDisplayName();
            }
        }
        return null;

    }


    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // requireNonNull throws if the system gives no connectivity service; a network that is
        // present but not connected counts as unavailable.
        NetworkInfo activeNetworkInfo = Objects.requireNonNull(connectivityManager).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Asks the cloud function to push {"type", "fromId", "fromName", "fromPushId"} to the device
     * whose push id is toPushId, off the main thread. The system property dice.functions.base
     * points the function base somewhere else, such as the push-relay stand-in on this machine.
     */
    public static void sendPush(Context context, String toPushId, String type) {
        String base = System.getProperty("dice.functions.base", DiceConstants.FIREBASE_CLOUD_FUNCTIONS_BASE);
        final byte[] body;
        try {
            // org.json drops a key put with a null value, so fromName and fromPushId are left out
            // for an anonymous user or when no token was stored, while fromId is sent as an empty
            // string.
            JSONObject data = new JSONObject()
                    .put("type", type)
                    .put("fromId", getCurrentUserId())
                    .put("fromName", getCurrentUserName())
                    .put("fromPushId", Utility.getPrefString(context, DiceConstants.PushToken));
            body = new JSONObject().put("to", toPushId).put("data", data).toString()
                    .getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            // Building the body here, before the thread starts, surfaces a JSON failure to the
            // caller instead of losing it in the background.
            throw new IllegalStateException(e);
        }
        // Android rejects network calls on the main thread, so the request runs on its own thread;
        // the caller gets no result, only log lines.
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(base + "/sendPush").openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                // getResponseCode waits for the server's reply, so the request is sent and
                // finished before disconnect.
                Log.d("Util", "sendPush " + type + ": " + connection.getResponseCode());
                connection.disconnect();
            } catch (IOException e) {
                Log.e("Util", "sendPush " + type + " failed", e);
            }
        }, "sendPush").start();
    }
}

package caltatro.dice.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Objects;

public class Util {
    /**
     * Makes two separate writes under users/<uId>. Setting the token also marks the user as
     * online.
     */
    public static void savePushToken(String newToken, String uId) {
        DatabaseReference database = FirebaseDatabase.getInstance().getReference();
        DatabaseReference userRef = database.child("users").child(uId);
        userRef.child("pushId").setValue(newToken);
        userRef.child("isOnline").setValue(true);
    }

    /**
     * Returns an empty string, never null, when there is no user or the user is anonymous.
     */
    public static String getCurrentUserId() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = auth.getCurrentUser();
        String uid = "";
        if (firebaseUser != null) {
            if (!firebaseUser.isAnonymous())
                uid = firebaseUser.getUid();
        }
        return uid;
    }

    /**
     * Unlike getCurrentUserId, this returns null when there is no user or the user is anonymous.
     */
    public static String getCurrentUserName() {

        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = auth.getCurrentUser();

        if (firebaseUser != null) {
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
        // Throws NullPointerException if the connectivity service is unavailable.
        NetworkInfo activeNetworkInfo = Objects.requireNonNull(connectivityManager).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}

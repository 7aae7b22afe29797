/*
 * Stand-in for Google Play services' GoogleSignIn (play-services-auth), which keeps its signed-in
 * state inside Google Play services, which the phone stand-in lacks. The phone's account picker is
 * the host: getSignInIntent() asks it for an account, and its result intent carries that account
 * as the extras id, idToken, email, displayName and photoUrl. getSignedInAccountFromIntent reads
 * them into a GoogleSignInAccount, which getLastSignedInAccount then remembers until signOut.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public final class GoogleSignIn {
    /** The action of the intent that opens the phone's account picker. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private static GoogleSignInAccount lastSignedIn;

    private GoogleSignIn() {
    }

    /**
     * Both arguments are ignored here, so nulls pass, whereas the real getClient builds the client
     * from them.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        String photo = data.getStringExtra("photoUrl");
        GoogleSignInAccount account = new GoogleSignInAccount(3, data.getStringExtra("id"),
                data.getStringExtra("idToken"), data.getStringExtra("email"),
                data.getStringExtra("displayName"), photo == null ? null : Uri.parse(photo), null,
                Long.MAX_VALUE / 1000, data.getStringExtra("id"), new ArrayList<>(), null, null);
        synchronized (GoogleSignIn.class) {
            lastSignedIn = account;
        }
        return Tasks.forResult(account);
    }

    static synchronized void forget() {
        lastSignedIn = null;
    }
}

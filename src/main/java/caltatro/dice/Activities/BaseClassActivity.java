/*
 * Runs the Google-then-Firebase sign-in chain for any screen that extends this activity. signIn
 * launches the Google picker under RC_SIGN_IN, and onActivityResult picks that result up, trades
 * the account's ID token for a FirebaseAuth credential, saves the user, and only then calls the
 * screen back. onCreate must run before signIn or signOut, because it builds gso and mAuth, which
 * both of them use. Callbacks reach the screen only when the subclass also implements
 * SignInListners. The GoogleApiClient callbacks only log.
 */
package caltatro.dice.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import caltatro.dice.Utils.DiceConstants;
import caltatro.dice.Utils.SignInListners;
import caltatro.dice.Utils.Utility;

/**
 * Google sign-in for the screens that need it. A successful sign-in signs in to FirebaseAuth with
 * the account's Google credential, writes users/<uid> and tells the screen through its
 * SignInListners; signOut signs out of both.
 */
public class BaseClassActivity extends AppCompatActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "BaseClassActivity";
    /**
     * Request code shared by signIn and onActivityResult; any other code is ignored there.
     */
    static final int RC_SIGN_IN = 9001;

    GoogleSignInOptions gso;
    FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asking for the ID token is what lets onActivityResult build a Firebase credential from
        // the account; without it account.getIdToken() has nothing to pass.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("game-client-id")
                .requestEmail()
                .build();
        mAuth = FirebaseAuth.getInstance();
    }

    public void signIn() {
        startActivityForResult(GoogleSignIn.getClient(this, gso).getSignInIntent(), RC_SIGN_IN);
    }

    public void signOut() {
        mAuth.signOut();
        // Signs out of Firebase at once, but calls the screen back only after the Google client's
        // sign-out task completes, whatever its outcome.
        GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
                .addOnCompleteListener(this, task -> {
                    if (this instanceof SignInListners) {
                        ((SignInListners) this).signOutSucces(true);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests fall through untouched, so subclasses can start their own
        // activities for result.
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        // A cancelled or failed Google pick ends here with a log; the screen gets no callback.
        if (!task.isSuccessful()) {
            Log.w(TAG, "Google sign-in failed", task.getException());
            return;
        }
        GoogleSignInAccount account = task.getResult();
        // Only the ID token is passed; the access-token argument is null.
        mAuth.signInWithCredential(GoogleAuthProvider.getCredential(account.getIdToken(), null))
                .addOnCompleteListener(this, authTask -> {
                    if (!authTask.isSuccessful()) {
                        Log.w(TAG, "Firebase sign-in failed", authTask.getException());
                        return;
                    }
                    // The user record is written before the screen is told, and both run only
                    // after Firebase accepts the credential.
                    saveUser(mAuth.getCurrentUser());
                    if (this instanceof SignInListners) {
                        ((SignInListners) this).onSignInsuccess(true, true);
                        ((SignInListners) this).showLeaderBoards(true);
                    }
                });
    }

    private void saveUser(FirebaseUser user) {
        Map<String, Object> values = new HashMap<>();
        values.put("id", user.getUid());
        values.put("name", user.getDisplayName());
        // An account without a photo stores null under picUrl.
        values.put("picUrl", user.getPhotoUrl() == null ? null : user.getPhotoUrl().toString());
        values.put("isOnline", true);
        // pushId is added only when a push token was saved earlier; otherwise the key is absent.
        String pushId = Utility.getPrefString(getApplicationContext(), DiceConstants.PushToken);
        if (pushId != null) {
            values.put("pushId", pushId);
        }
        DatabaseReference userRef = FirebaseDatabase.getInstance().getReference().child("users").child(user.getUid());
        // setValue replaces the whole users/<uid> node, so any child not in this map is removed on
        // every sign-in.
        userRef.setValue(values);
    }

    /**
     * Connection callbacks are only logged; nothing here depends on them.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d(TAG, "onConnected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "onConnectionSuspended " + i);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed " + connectionResult);
    }
}

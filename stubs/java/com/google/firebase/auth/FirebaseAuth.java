/*
 * Stand-in for Firebase Authentication's FirebaseAuth, kept in this process. Signing in with a
 * Google credential makes the current user of the Google account that holds that ID token (the
 * account that GoogleSignIn last returned); a credential of no known account fails. signOut
 * clears the current user.
 */
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        if (account == null || credential.idToken == null
                || !credential.idToken.equals(account.getIdToken())) {
            return Tasks.forException(new IllegalArgumentException("unknown credential"));
        }
        currentUser = new FirebaseUser(account.getId(), account.getDisplayName(), account.getPhotoUrl());
        return Tasks.forResult(new AuthResult());
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}

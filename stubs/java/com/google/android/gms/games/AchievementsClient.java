/*
 * Stand-in for Google Play Games services' AchievementsClient: unlocked achievements are kept in
 * memory per account and logged under the tag "Games".
 */
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.HashSet;
import java.util.Set;

public class AchievementsClient {
    private static final Set<String> UNLOCKED = new HashSet<>();
    private final GoogleSignInAccount account;

    AchievementsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public void unlock(String achievementId) {
        synchronized (UNLOCKED) {
            if (UNLOCKED.add(account.getId() + "/" + achievementId)) {
                Log.i("Games", "achievement " + achievementId + " unlocked by " + account.getId());
            }
        }
    }
}

/*
 * Stand-in for Google Play Games services' LeaderboardsClient: the leaderboard intent names its
 * leaderboard (extra "leaderboardId") for the phone's Games screen; submitted scores are kept in
 * memory, the best per account and leaderboard, and logged under the tag "Games".
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD";
    private static final Map<String, Long> BEST_SCORES = new HashMap<>();
    private final GoogleSignInAccount account;

    LeaderboardsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARD).putExtra("leaderboardId", leaderboardId));
    }

    public void submitScore(String leaderboardId, long score) {
        String key = account.getId() + "/" + leaderboardId;
        synchronized (BEST_SCORES) {
            Long best = BEST_SCORES.get(key);
            if (best == null || score > best) {
                BEST_SCORES.put(key, score);
            }
            Log.i("Games", "score " + score + " submitted to " + leaderboardId + " by " + account.getId()
                    + ", best " + BEST_SCORES.get(key));
        }
    }
}

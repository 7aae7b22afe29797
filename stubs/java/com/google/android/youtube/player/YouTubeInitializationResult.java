/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult. The player stand-in
 * always initializes, so no failure is ever reported.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    /**
     * Only SUCCESS exists here, whereas the real enum also lists failures.
     */
    SUCCESS;

    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new Dialog(activity);
    }
}

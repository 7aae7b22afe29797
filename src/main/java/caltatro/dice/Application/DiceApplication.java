/*
 * Keeps one lazily created MediaPlayer for the looping background music and counts started
 * activities through the lifecycle callbacks it registers on itself. AppStatus combines that count
 * with the MUSIC preference to start or pause playback. ToggleButtonStatus follows the preference
 * alone and releases the player when it is off. Pausing keeps the player for a quick resume;
 * stopping drops it so the next start creates a fresh one.
 */
package caltatro.dice.Application;

import android.app.Activity;
import android.app.Application;
import android.media.MediaPlayer;
import android.os.Bundle;

import caltatro.dice.R;
import caltatro.dice.Utils.DiceConstants;
import caltatro.dice.Utils.Utility;

/**
 * Owns the background music: a looping player on R.raw.music. It counts the app's started
 * activities, so that AppStatus can tell whether the app is in the foreground.
 */
public class DiceApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private MediaPlayer music;
    /**
     * Incremented on every onActivityStarted and decremented on every onActivityStopped; it is
     * above zero while at least one activity is between those two calls.
     */
    private int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Without this registration the counter would stay at zero and AppStatus would always
        // pause.
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * Plays the music while one of the app's activities is in the foreground and pauses it when
     * none is. Screens call it from onResume and onStop while MUSIC is on.
     */
    public void AppStatus() {
        // Example: one activity started and MUSIC true gives startMusic; after that activity stops
        // the count is 0, so the music pauses even with MUSIC on.
        if (startedActivities > 0 && Utility.getPrefBoolean(this, DiceConstants.Music)) {
            startMusic();
        } else {
            pauseMusic();
        }
    }

    /**
     * Follows the MUSIC preference just saved: starts the music when it is true, stops it when
     * false.
     */
    public void ToggleButtonStatus() {
        // Unlike AppStatus, this ignores the activity count.
        if (Utility.getPrefBoolean(this, DiceConstants.Music)) {
            startMusic();
        } else if (music != null) {
            // A stopped player can't be restarted directly, so it is released and set to null;
            // startMusic then builds a new one.
            music.stop();
            music.release();
            music = null;
        }
    }

    private void startMusic() {
        // The player is created on first use and set to loop, so it never ends on its own.
        if (music == null) {
            music = MediaPlayer.create(this, R.raw.music);
            music.setLooping(true);
        }
        // Skips start when already playing, so repeated calls don't disturb playback.
        if (!music.isPlaying()) {
            music.start();
        }
    }

    private void pauseMusic() {
        if (music != null && music.isPlaying()) {
            music.pause();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The two callbacks below maintain the started-activity count that AppStatus reads.
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

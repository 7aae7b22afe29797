/*
 * Plays one video full screen with the YouTube Android Player API; the video id comes from the
 * VIDEO_ID extra. If music is on at start, onCreate clears the Music preference and calls
 * ToggleButtonStatus. MusicOn records that, so back and stop set the preference true again and
 * call ToggleButtonStatus.
 */
package caltatro.dice.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import caltatro.dice.Application.DiceApplication;
import caltatro.dice.R;
import caltatro.dice.Utils.DiceConstants;
import caltatro.dice.Utils.Utility;

public class VideoPlayer extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    YouTubePlayerView youTubePlayerView;
    String videoId;
    private static final int RECOVERY_REQUEST = 1;
    DiceApplication diceApplication;
    Boolean MusicOn =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.youtube_player_view);
        // getExtras returns null when the launching intent carries no extras, and this line would
        // then throw, so callers must pass VIDEO_ID.
        videoId = getIntent().getExtras().getString("VIDEO_ID");
        diceApplication = (DiceApplication) getApplication();
        if (Utility.getPrefBoolean(getApplicationContext(), DiceConstants.Music)) {
            MusicOn =true;
            Utility.savePrefBoolean(getApplicationContext(), DiceConstants.Music, false);
            diceApplication.ToggleButtonStatus();

        }
        youTubePlayerView = findViewById(R.id.youtube_player_view);
        // Initialization is asynchronous; its outcome comes back to this activity through
        // onInitializationSuccess or onInitializationFailure.
        youTubePlayerView.initialize(getResources().getString(R.string.ApiKey), this);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // For a recoverable error, the library's dialog is shown with RECOVERY_REQUEST, and its
        // result makes onActivityResult retry. Any other error only shows a toast that contains
        // the error.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            Toast.makeText(this, String.format(getString(R.string.error_player), errorReason.toString()), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        if (null == youTubePlayer) return;

        // A restored player already holds its video, so the video is loaded only when the player
        // was not restored.
        if (!wasRestored) {
            youTubePlayer.loadVideo(videoId);
        }
        youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for RECOVERY_REQUEST retries initialization, whatever the result code, with
        // the same view acting as the provider.
        if (requestCode == RECOVERY_REQUEST) {
            getYouTubePlayerProvider().initialize(getResources().getString(R.string.ApiKey), this);
        }
    }

    private YouTubePlayer.Provider getYouTubePlayerProvider() {
        return (YouTubePlayerView) findViewById(R.id.youtube_player_view);
    }


    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Sets the Music preference true again, undoing what onCreate cleared.
        if (MusicOn){
            Utility.savePrefBoolean(getApplicationContext(), DiceConstants.Music, true);
            diceApplication.ToggleButtonStatus();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After restoring the Music preference, this branch also calls AppStatus, as the other
        // screens do in their onStop.
        if (MusicOn) {
            Utility.savePrefBoolean(getApplicationContext(), DiceConstants.Music, true);
            diceApplication.ToggleButtonStatus();
            diceApplication.AppStatus();

        }
    }
}

/*
 * Serves as the game's main menu. onCreate sets up the layout, the sound effects and the
 * Chartboost ad SDK, and when a Google account is already signed in it marks that user online in
 * the Firebase Realtime Database. The single onclick handler sends each menu button to another
 * activity, a share or rate intent, the settings dialog or the Play Games leaderboard. Shared
 * preferences hold the music, sound and invitation flags: the settings dialog writes them, and the
 * lifecycle callbacks read them before calling into DiceApplication. Each lifecycle callback, and
 * the back press, forwards to the matching Chartboost call.
 */
package caltatro.dice.Activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chartboost.sdk.CBLocation;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Objects;

import caltatro.dice.Application.DiceApplication;
import caltatro.dice.R;
import caltatro.dice.Services.SoundEffect;
import caltatro.dice.Utils.DiceConstants;
import caltatro.dice.Utils.SignInListners;
import caltatro.dice.Utils.Util;
import caltatro.dice.Utils.Utility;

public class MainActivity extends BaseClassActivity implements SignInListners {

    ImageView settings, RealTimeImage;
    GoogleSignInOptions gso;

    // Request code used to invoke sign in user interactions.
    private static final int RC_SIGN_IN = 9001;
    private boolean mResolvingConnectionFailure = false;
    private boolean mSignInClicked = false;
    private boolean mAutoStartSignInFlow = true;
    private GoogleApiClient mGoogleApiClient;
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;
    static final String TAG = "MAINACTIVITY";
    DiceApplication diceApplication;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        setContentView(R.layout.mainactivity);
        diceApplication = (DiceApplication) getApplication();

        settings = findViewById(R.id.settings);
        RealTimeImage = findViewById(R.id.playRealTime);
        SoundEffect.getInstance().init(this);
        // When the NoRealTimeInvitation preference is not set, the real-time button gets the
        // badged icon. onResume repeats this check, so the icon is refreshed whenever the menu
        // comes back to the front.
        if (Utility.getPrefBoolean(getApplicationContext(), DiceConstants.NoRealTimeInvitation)) {
            RealTimeImage.setImageDrawable(getResources().getDrawable(R.drawable.m_menu_mode_real_time));
        } else {
            RealTimeImage.setImageDrawable(getResources().getDrawable(R.drawable.m_menu_mode_real_time_with_badge));
        }


        // The SDK is started with the app id and signature before cacheInterstitial preloads the
        // default-location interstitial that onResume later shows.
        Chartboost.startWithAppId(MainActivity.this,
                getString(R.string.appId), getString(R.string.appSignature));

        Chartboost.onCreate(this);
        Chartboost.cacheInterstitial(CBLocation.LOCATION_DEFAULT);

        // Only when a Google account is already signed in is users/<current user id>/isOnline set
        // to true; nothing in this activity sets it back.
        if (GoogleSignIn.getLastSignedInAccount(this)!=null){
            DatabaseReference myRefList = FirebaseDatabase.getInstance().getReference();          //Firebase Realtime Database
            DatabaseReference currentUserDB = myRefList.child("users").child(Util.getCurrentUserId());
            currentUserDB.child("isOnline").setValue(true);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // AppStatus is called only while the Music preference is true; onStop makes the same call
        // under the same check.
        if (Utility.getPrefBoolean(getApplicationContext(), DiceConstants.Music)) {
            diceApplication.AppStatus();

        }
        if (Utility.getPrefBoolean(getApplicationContext(), DiceConstants.NoRealTimeInvitation)) {
            RealTimeImage.setImageDrawable(getResources().getDrawable(R.drawable.m_menu_mode_real_time));
        } else {
            RealTimeImage.setImageDrawable(getResources().getDrawable(R.drawable.m_menu_mode_real_time_with_badge));
        }
        // The interstitial is requested on every resume, including each return from a screen that
        // onclick launched.
        Chartboost.showInterstitial(CBLocation.LOCATION_DEFAULT);
        Chartboost.onResume(this);

    }


    /**
     * Chooses an action by the clicked view's id. Each branch first plays the click sound, which
     * only sounds when the Sound preference is on.
     */
    public void onclick(View v) {

        if (v.getId() == R.id.playBtn) {

            playSoundOnClick();
            startActivity(new Intent(MainActivity.this, Board.class));
            overridePendingTransition(R.anim.right_in, R.anim.left_out);


        } else if (v.getId() == R.id.htpBtn) {
            playSoundOnClick();
            startActivity(new Intent(MainActivity.this, Tutorial_Screen.class));
            overridePendingTransition(R.anim.right_in, R.anim.left_out);


        } else if (v.getId() == R.id.shareBtn) {
          playSoundOnClick();
          share();

        } else if (v.getId() == R.id.rateBtn) {
            playSoundOnClick();
            rate();
        } else if (v.getId() == R.id.settings) {
            playSoundOnClick();
            showSettingDialog();

        } else if (v.getId() == R.id.playRealTime) {
            playSoundOnClick();
            startActivity(new Intent(MainActivity.this, RealTimeMultiplayer.class));
            overridePendingTransition(R.anim.right_in, R.anim.left_out);


        } else if (v.getId() == R.id.show_leaderboards) {
            playSoundOnClick();

            mSignInClicked = true;

            // With a signed-in account the leaderboard opens directly; otherwise signIn is called
            // instead.
            if (GoogleSignIn.getLastSignedInAccount(this) != null) {
                viewLeaderBoard();
            } else if (GoogleSignIn.getLastSignedInAccount(this) == null) {
                signIn();
            }

        } else if (v.getId() == R.id.cpu) {
            playSoundOnClick();
            startActivity(new Intent(MainActivity.this, PlayerVsCpu.class));
            // Unlike the other launches, the CPU game also finishes this activity, so the menu is
            // no longer on the back stack behind it.
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    /**
     * Tries the market: URI first. If no installed app handles it, ActivityNotFoundException is
     * caught and the same package page opens as a web URL instead.
     */
    public void rate() {
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store page from staying in the stack once left, and NEW_DOCUMENT
        // with MULTIPLE_TASK opens it as its own task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }

    }

    /**
     * requireNonNull throws if no account is signed in, so callers must check that first, as
     * onclick does. The leaderboard intent arrives asynchronously in the success listener and is
     * launched with request code 3.
     */
    public void viewLeaderBoard() {

        Games.getLeaderboardsClient(MainActivity.this, Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(MainActivity.this)))
                .getLeaderboardIntent(getString(R.string.leaderboard))
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, 3);
                    }
                });

    }

    public void share() {

        String shareBody = getResources().getString(R.string.share_text);
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out Dice Chess");
        // The store link is appended straight after the share_text resource with no separator, so
        // any spacing or punctuation must come from that string.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody + "http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
        startActivity(Intent.createChooser(sharingIntent, "Share via"));

    }

    /**
     * Builds a centred dialog that is full width and as tall as its content, on a transparent
     * window background; it closes on back or on a touch outside it.
     */
    public void showSettingDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
//Animation
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_Bounce;


//Showing dialog
        dialog.show();
        TextView musicButton = dialog.findViewById(R.id.button_music);
        TextView soundsButton = dialog.findViewById(R.id.button_sounds);

        // In these preferences, true means the feature is on, so the button offers to turn it off.
        // For example, MusicButtonText true gives the music_off label.
        if (Utility.getPrefBoolean(getApplicationContext(), DiceConstants.MusicButtonText))
            musicButton.setText(getString(R.string.music_off));

        else {
            musicButton.setText(getString(R.string.music_on));
        }

        if (Utility.getPrefBoolean(getApplicationContext(), DiceConstants.SoundButtonText))
            soundsButton.setText(getString(R.string.sounds_off));

        else {
            soundsButton.setText(getString(R.string.sounds_on));
        }


        // The listener compares the label with literal text, so the music_on and music_off
        // resources must read exactly "MUSIC ON" and "MUSIC OFF"; a label matching neither does
        // nothing. Each branch saves both preferences before it calls ToggleButtonStatus.
        musicButton.setOnClickListener(v -> {
            if (musicButton.getText().equals("MUSIC ON")) {
                musicButton.setText(getString(R.string.music_off));
                Utility.savePrefBoolean(getApplicationContext(), DiceConstants.MusicButtonText, true);
                Utility.savePrefBoolean(getApplicationContext(), DiceConstants.Music, true);
                diceApplication.ToggleButtonStatus();

            } else if (musicButton.getText().equals("MUSIC OFF")) {
                musicButton.setText(getString(R.string.music_on));

                Utility.savePrefBoolean(getApplicationContext(), DiceConstants.Music, false);
                Utility.savePrefBoolean(getApplicationContext(), DiceConstants.MusicButtonText, false);
                diceApplication.ToggleButtonStatus();

            }

        });

        // Uses the same literal label matching as the music button. The click sound plays after
        // Sound is saved, so it is heard only when sounds are being turned on.
        soundsButton.setOnClickListener(v -> {
            if (soundsButton.getText().equals("SOUNDS ON")) {

                soundsButton.setText(getString(R.string.sounds_off));
                Utility.savePrefBoolean(getApplicationContext(), DiceConstants.SoundButtonText, true);
                Utility.savePrefBoolean(getApplicationContext(), DiceConstants.Sound, true);
                playSoundOnClick();


            } else if (soundsButton.getText().equals("SOUNDS OFF")) {

                soundsButton.setText(getString(R.string.sounds_on));
                Utility.savePrefBoolean(getApplicationContext(), DiceConstants.SoundButtonText, false);
                Utility.savePrefBoolean(getApplicationContext(), DiceConstants.Sound, false);
                playSoundOnClick();

            }

        });
    }


    @Override
    public void onBackPressed() {
        // The task is sent to the background before the ad SDK sees the back press. When
        // Chartboost.onBackPressed returns true it has handled the press, and the default finish
        // is skipped.
        moveTaskToBack(true);
        playSoundOnClick();
        if (Chartboost.onBackPressed())
            return;
        else
            super.onBackPressed();
    }

    /**
     * Plays sound index 1 only when the Sound preference is true, using the SoundEffect instance
     * set up in onCreate.
     */
    public void playSoundOnClick() {
        if (Utility.getPrefBoolean(getApplicationContext(), DiceConstants.Sound)) {
            SoundEffect.getInstance().playSound(1);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Utility.getPrefBoolean(getApplicationContext(), DiceConstants.Music)) {
            diceApplication.AppStatus();
        }
        Chartboost.onStop(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Track an app exit event (a pause that may be temporary)
        Chartboost.onPause(this);
    }

    @Override
    public void onDestroy() {
        Log.e("Destroy", "OnDestroyMain");
        super.onDestroy();
        Chartboost.onDestroy(this);
    }

    @Override
    public void onSignInsuccess(Boolean isSignedIn, Boolean isNewlyCreated) {

    }

    @Override
    public void signOutSucces(Boolean success) {

    }

    @Override
    public void showLeaderBoards(Boolean s) {
        // Opens the leaderboard only when the flag is true; viewLeaderBoard then needs an account
        // that is signed in.
        if (s) {
            viewLeaderBoard();
        }

    }
}

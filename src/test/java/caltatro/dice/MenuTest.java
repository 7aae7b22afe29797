/*
 * Drives the main menu under Robolectric and checks its buttons: the music and sound toggles in
 * the settings dialog, the share chooser, the store rating link and its browser fallback, the
 * tutorial pager and the how-to-play video. Each test starts from a freshly set-up menu. State is
 * read through TestSupport.field, the shadowed SoundPool and the intents that activities record.
 * Music lives in the application's "music" field, so every screen shares one player, which the
 * last test relies on when it moves between the menu and the board.
 */
package caltatro.dice;

import static caltatro.dice.TestSupport.field;
import static caltatro.dice.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import caltatro.dice.Activities.Board;
import caltatro.dice.Activities.MainActivity;
import caltatro.dice.Activities.RealTimeMultiplayer;
import caltatro.dice.Activities.Tutorial_Screen;
import caltatro.dice.Activities.VideoPlayer;
import caltatro.dice.Services.SoundEffect;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Kept so the last test can move the menu through pause and stop by hand, since setup() has
     * already run create, start and resume.
     */
    private ActivityController<MainActivity> menuController;
    private MainActivity menu;

    @Before
    public void startMenu() {
        TestSupport.hostSetUp();
        // Clears logs left by earlier tests, so the first test's check of logged calls only sees
        // calls made while this menu started.
        ShadowLog.clear();
        menuController = Robolectric.buildActivity(MainActivity.class).setup();
        menu = menuController.get();
        // Runs whatever the menu posted during setup before any assertion reads state.
        idle();
    }

    private boolean musicPlaying() {
        // The player is held by the application, not by the menu. A null player counts as not
        // playing.
        MediaPlayer music = field(RuntimeEnvironment.getApplication(), "music");
        return music != null && music.isPlaying();
    }

    private SoundPool sounds() {
        // SoundEffect is reached through getInstance(), so this is the same pool for every screen,
        // and its shadow records which resources were played.
        return field(SoundEffect.getInstance(), "soundPool");
    }

    private TextView settingsButton(int id) {
        // Every call taps the settings button again and returns a view from the newest dialog, so
        // each test calls this once and keeps the view.
        menu.findViewById(R.id.settings).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(id);
    }

    @Test
    public void startShowsMenuPlaysMusicAndReachesChartboost() {
        assertEquals("PLAY", ((TextView) menu.findViewById(R.id.playBtn)).getText().toString());
        assertTrue(musicPlaying());
        // Each expected call name is also the assertion message, so a failure names the first call
        // missing from the logs under that tag.
        for (String call : new String[]{"startWithAppId", "onCreate", "cacheInterstitial", "onResume", "showInterstitial"}) {
            assertTrue(call, ShadowLog.getLogsForTag("Chartboost").stream().anyMatch(item -> item.msg.equals(call)));
        }
    }

    @Test
    public void musicButtonStopsAndStartsTheMusic() {
        TextView music = settingsButton(R.id.button_music);
        // The label names what a tap will do: while music plays it reads MUSIC OFF, and it flips
        // after each tap.
        assertEquals("MUSIC OFF", music.getText().toString());
        music.performClick();
        assertFalse(musicPlaying());
        assertEquals("MUSIC ON", music.getText().toString());
        music.performClick();
        assertTrue(musicPlaying());
        assertEquals("MUSIC OFF", music.getText().toString());
    }

    @Test
    public void soundsButtonTurnsClicksOffAndOn() {
        TextView sounds = settingsButton(R.id.button_sounds);
        // The click was already played by the settings tap inside settingsButton, while sounds
        // were still on.
        assertTrue(shadowOf(sounds()).wasResourcePlayed(R.raw.click));
        sounds.performClick();
        assertEquals("SOUNDS ON", sounds.getText().toString());
        // Forgets earlier plays, so the next check sees only what the rate tap played, which with
        // sounds off must be no click.
        shadowOf(sounds()).clearPlayed();
        menu.findViewById(R.id.rateBtn).performClick();
        assertFalse(shadowOf(sounds()).wasResourcePlayed(R.raw.click));
        sounds.performClick();
        assertEquals("SOUNDS OFF", sounds.getText().toString());
        // Turning sounds back on plays a click for this very tap, so the setting changes before
        // the toggle's own click.
        assertTrue(shadowOf(sounds()).wasResourcePlayed(R.raw.click));
    }

    @Test
    public void shareOpensChooserWithTextAndStoreLink() {
        menu.findViewById(R.id.shareBtn).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The store link follows the share text directly, with no separator.
        assertEquals(menu.getString(R.string.share_text) + "http://play.google.com/store/apps/details?id=caltatro.dice",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensStoreAppOrElseTheWebPage() {
        menu.findViewById(R.id.rateBtn).performClick();
        // With activity checks off, the first tap records the store-app intent even though nothing
        // resolves it.
        assertEquals(Uri.parse("market://details?id=caltatro.dice"), shadowOf(menu).getNextStartedActivity().getData());

        // No store app on the phone: only a browser takes the link.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=caltatro.dice"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web intent resolves, to a made-up browser activity, so nothing handles the
        // store-app intent from the next tap.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        // Starting an intent that no activity resolves now fails, so the rate button falls back to
        // the web page, and that is the start recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu.findViewById(R.id.rateBtn).performClick();
        assertEquals(web.getData(), shadowOf(menu).getNextStartedActivity().getData());
    }

    /**
     * Sums the absolute rotation of every page view the pager holds. 0 means no page is turned,
     * and any rotated page makes the sum positive.
     */
    private static float turned(ViewPager pager) {
        float turned = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            turned += Math.abs(pager.getChildAt(i).getRotation());
        }
        return turned;
    }

    @Test
    public void tutorialTurnsPagesWithIndicatorAndBackReturns() {
        menu.findViewById(R.id.htpBtn).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        Tutorial_Screen tutorial = Robolectric.buildActivity(Tutorial_Screen.class, started).setup().get();
        idle();
        ViewPager pager = tutorial.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(((TextView) pager.getChildAt(0).findViewById(R.id.tutorial_text)).getText().toString().startsWith("Tap your glowing die"));
        // Passing false jumps without smooth scrolling, so after idle the pager is settled on page
        // 1 with no page mid-turn.
        pager.setCurrentItem(1, false);
        idle();
        CirclePageIndicator indicator = tutorial.findViewById(R.id.indicator);
        // The indicator's current field follows the pager to page 1.
        assertEquals(1, (int) field(indicator, "current"));
        assertEquals("a settled page shows alone", 0f, turned(pager), 0.001f);
        pager.beginFakeDrag();
        // A drag of -100 pixels pulls toward the next page and leaves pages partly turned until
        // endFakeDrag lets the pager settle.
        pager.fakeDragBy(-100);
        assertNotEquals("pages turn while they slide", 0f, turned(pager), 0.001f);
        pager.endFakeDrag();
        tutorial.onBackPressed();
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void howToPlayVideoLoadsItsVideoAndPausesMusicMeanwhile() {
        // The video is reached through the online screen's how-to-play button, so the menu opens
        // that screen first.
        menu.findViewById(R.id.playRealTime).performClick();
        RealTimeMultiplayer online = Robolectric.buildActivity(RealTimeMultiplayer.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        online.findViewById(R.id.button_how_to_play).performClick();
        Intent video = shadowOf(online).getNextStartedActivity();
        assertEquals("9_eNwIDDI3A", video.getStringExtra("VIDEO_ID"));
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, video).setup().get();
        idle();
        // Music pauses while the video screen is in front, and it resumes once the back press
        // closes that screen.
        assertFalse(musicPlaying());
        // The player view's first child is a TextView whose text names the video id it loaded.
        TextView screen = (TextView) ((android.view.ViewGroup) player.findViewById(R.id.youtube_player_view)).getChildAt(0);
        assertEquals("video 9_eNwIDDI3A", screen.getText().toString());
        player.onBackPressed();
        assertTrue(musicPlaying());
    }

    @Test
    public void musicKeepsPlayingBetweenScreensAndPausesInBackground() {
        // Follows the real order of a screen change: the menu pauses, the board is created and
        // resumed, and only then does the menu stop. Music must keep playing while one screen
        // stops and the other is already started.
        menuController.pause();
        ActivityController<Board> board = Robolectric.buildActivity(Board.class).setup();
        menuController.stop();
        assertTrue(musicPlaying());
        // With the board stopped no screen is visible, so music pauses. Starting the board again
        // resumes it.
        board.pause().stop();
        assertFalse(musicPlaying());
        board.start().resume();
        assertTrue(musicPlaying());
    }
}

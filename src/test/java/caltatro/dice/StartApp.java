/*
 * Runs the app's launcher activity under Robolectric, as a launch from the home screen would, and
 * prints the visible screen. The test first supplies the host's part, then resolves the launch
 * intent from the manifest. It drives the activity through its start-up lifecycle and drains the
 * main looper. Only then does it walk the view tree from the window's decor view down.
 */
package caltatro.dice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app the way the phone does: the launcher activity named in the manifest, with the
 * host's part only (the Picasso provider, media info for the music player). Prints what the
 * screen shows. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // Every source reports 500 ms long with no preparation delay, because Robolectric's media
        // player shadow otherwise rejects a source it has no info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Robolectric.setupContentProvider(PicassoProvider.class);
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() runs create, start, post-create and resume, and makes the activity visible, so
        // the view tree is laid out before printing.
        Activity activity = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        // Runs tasks posted during start-up so the printed screen reflects them.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started " + launch.getComponent().getShortClassName() + " ("
                + context.getString(R.string.app_name) + "). The screen shows:");
        print(activity.getWindow().getDecorView(), activity.getResources(), "  ");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent launch) {
        try {
            return (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, Resources resources, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids in the app's own resource package get a name, those whose top byte is 0x7f, as
        // in 0x7f0a0012. Framework ids and unset ids (-1) stay null.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? resources.getResourceEntryName(view.getId()) : null;
        // A text view with text prints it in brackets, marked as a button with its id when
        // clickable. A clickable view without text but with an app id prints as an image button.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "[" + ((TextView) view).getText() + "]" + (view.isClickable() ? " (button " + id + ")" : ""));
        } else if (id != null && view.isClickable()) {
            System.out.println(indent + "(image button " + id + ")");
        }
        // Children print with the same indent, so the listing is flat, in tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), resources, indent);
            }
        }
    }
}

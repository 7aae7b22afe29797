/*
 * Helpers shared by the tests for the host's and servers' side and for driving views. hostSetUp()
 * must run before an activity starts: it prepares the media player and Picasso, and empties the
 * in-process database and both sign-in states. Sign-in goes through pickedAccount() and
 * answerSignIn(), whose token FirebaseAuth later compares. read() and write() reach the database
 * directly, and the tap helpers turn board cells into touch coordinates. set() and field() reach
 * private fields by reflection.
 */
package caltatro.dice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.UUID;

/** The phone's and the servers' part in the tests: host set-up, the account picker, reads. */
final class TestSupport {
    private TestSupport() {
    }

    /** What the phone gives the app before it starts, and a clean server side. */
    static void hostSetUp() {
        // 600 000 ms makes every track ten minutes long, with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Writing null at the root clears every path left by an earlier test.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        FirebaseAuth.getInstance().signOut();
        // The stub client ignores both arguments, so nulls are accepted here.
        GoogleSignIn.getClient(null, null).signOut();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Appends the first 8 hex characters of a random UUID to the name, so tests using the shared
     * database don't collide on keys.
     */
    static String newId(String name) {
        return name + UUID.randomUUID().toString().substring(0, 8);
    }

    /** The account picker's answer for a Google account. */
    static Intent pickedAccount(String id, String name) {
        // The idToken is "token-" plus the id, and FirebaseAuth signs in only when a credential
        // carries that same token. The email is built from the id as well.
        return new Intent().putExtra("id", id).putExtra("idToken", "token-" + id)
                .putExtra("email", id + "@example.com").putExtra("displayName", name)
                .putExtra("photoUrl", "android.resource://caltatro.dice/drawable/tap_red");
    }

    /** Answers the sign-in request that the activity just started with the given account. */
    static void answerSignIn(Activity activity, Intent picked) {
        // Consumes a recorded startActivityForResult call. One must exist, or reading .intent
        // throws NullPointerException.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // receiveResult matches the request back to its request code and calls onActivityResult
        // with RESULT_OK and the picked account.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, picked);
        idle();
    }

    static Object read(String path) {
        // A one-element array lets the anonymous listener hand its value out.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling runs any callback posted to the main looper. If none arrived, or the path is
        // empty, the result is null.
        idle();
        return value[0];
    }

    static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
    }

    static void tap(View view, float x, float y) {
        // Up comes 10 ms after down at the same point, so a clickable view gets a click.
        // Coordinates are relative to the view.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // Obtained events come from a pool, so they are returned once dispatched.
        down.recycle();
        up.recycle();
    }

    static void tap(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    static void set(Object owner, String name, Object value) {
        try {
            // getDeclaredField sees only fields declared by the runtime class itself, not
            // inherited ones. Any failure becomes an AssertionError that fails the test.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Puts the given tiles, cell then value, on an otherwise empty board array. */
    static void lay(int[] board, int... cellsAndValues) {
        // Zeros the whole array first, then sets the pairs. For example, lay(b, 7, 3, 12, 5) sets
        // b[7] = 3 and b[12] = 5. An odd count of numbers throws ArrayIndexOutOfBoundsException.
        java.util.Arrays.fill(board, 0);
        for (int i = 0; i < cellsAndValues.length; i += 2) {
            board[cellsAndValues[i]] = cellsAndValues[i + 1];
        }
    }

    /** Taps a board cell x, y px from its top left corner (the board sits 30 px inside the image). */
    static void tapInCell(View boardImage, float cellSize, int cell, float x, float y) {
        // The board is 5 cells wide, so cell 7 is column 2, row 1. With cellSize 100 and x = y = 0
        // the tap lands at (230, 130).
        tap(boardImage, 30 + cellSize * (cell % 5) + x, 30 + cellSize * (cell / 5) + y);
    }

    /** Taps a board cell a few px inside its bottom right corner. */
    static void tapCell(View boardImage, float cellSize, int cell) {
        // With cellSize 100, cell 0 is tapped at (126, 126).
        tapInCell(boardImage, cellSize, cell, cellSize - 4, cellSize - 4);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            // The cast is unchecked, so a wrong T fails later with ClassCastException where the
            // caller uses the value.
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

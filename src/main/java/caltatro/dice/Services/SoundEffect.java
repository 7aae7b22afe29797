/*
 * Keeps one process-wide SoundPool behind a singleton; init loads the two sounds once, and
 * playSound plays one by its slot. Before init, playSound does nothing.
 */
package caltatro.dice.Services;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import caltatro.dice.R;

/**
 * The click (1) and pick (2) sounds, loaded once into one shared SoundPool. Callers check the SOUND
 * preference before playSound.
 */
public class SoundEffect {

    private static final SoundEffect instance = new SoundEffect();
    private SoundPool soundPool;
    /**
     * Slot 0 is never loaded; slots 1 and 2 hold the ids SoundPool returned for click and pick. An
     * n outside 0 to 2 throws ArrayIndexOutOfBoundsException.
     */
    private final int[] soundIds = new int[3];

    private SoundEffect() {
    }

    public static SoundEffect getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        // Later calls return at once, so every screen may call init without reloading.
        if (soundPool != null) {
            return;
        }
        // At most two sounds play at the same time.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(2)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        // The application context is used so the pool holds no reference to the calling screen.
        soundIds[1] = soundPool.load(context.getApplicationContext(), R.raw.click, 1);
        soundIds[2] = soundPool.load(context.getApplicationContext(), R.raw.pick, 1);
    }

    /** Plays sound n: 1 the click, 2 the pick. */
    public void playSound(int n) {
        if (soundPool != null) {
            // Full volume on both channels, priority 1, no loop, normal rate.
            soundPool.play(soundIds[n], 1f, 1f, 1, 0, 1f);
        }
    }
}

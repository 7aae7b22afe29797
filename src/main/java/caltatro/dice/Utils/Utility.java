/*
 * Reads and writes single values in one private SharedPreferences file named "preferences", which
 * every key in DiceConstants shares. Saves use apply(), which updates the in-memory copy at once
 * and writes to disk in the background, so a later read in the same process sees the new value.
 */
package caltatro.dice.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Utility {

    private static final String Pref_Name = "preferences";

    public static void savePrefBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(Pref_Name, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getPrefBoolean(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(Pref_Name,
                Context.MODE_PRIVATE);
        // Unset flags read as true, so Sound is on and NoRealTimeInvitation holds until something
        // saves false.
        return pref.getBoolean(key,
                true);
    }

    public static void savePrefInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(Pref_Name, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getPrefInt(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(Pref_Name,
                Context.MODE_PRIVATE);
        // Unset ints read as -1.
        return pref.getInt(key, -1);
    }

    public static void savePrefString(Context context, String key, String val) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(Pref_Name, Context.MODE_PRIVATE).edit();
        editor.putString(key, val);
        editor.apply();
    }

    public static String getPrefString(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(Pref_Name,
                Context.MODE_PRIVATE);
        // Unset strings read as null, which sendPush meets when no PushToken was stored.
        return pref.getString(key, null);
    }


}

/*
 * Holds the preference keys that Utility stores values under and the default base address that
 * Util.sendPush posts to; the key's string, not the field name, is what goes into storage.
 */
package caltatro.dice.Utils;

public class DiceConstants {
    public static final String Hint = "HINT";
    public static final String HasHint = "HAS_HINT";
    public static final String MatchWonCount = "MatchWonCount";
    public static final String Music = "MUSIC";
    public static final String Sound = "SOUND";
    public static final String NoTurnBasedInvitation = "HasTurnBasedInvitation";
    public static final String NoRealTimeInvitation = "HasRealTimeInvitation";
    public static final String FirstLaunch = "FirstLaunch";
    public static final String MusicButtonText = "MUSIC_BUTTON_TEXT";
    public static final String SoundButtonText = "SOUND_BUTTON_TEXT";
    public static final String PushToken = "PUSH_TOKEN";
    /**
     * Util.sendPush appends "/sendPush" to this base unless the system property
     * dice.functions.base replaces it.
     */
    public static final String FIREBASE_CLOUD_FUNCTIONS_BASE = "https://functions.example";

}

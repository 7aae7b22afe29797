/*
 * Stand-in for the Chartboost SDK (ad services are not rebuilt): every call only logs its name under
 * the tag "Chartboost", no ad is ever shown, and onBackPressed answers false, as when no ad is on
 * screen.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public final class Chartboost {
    private Chartboost() {
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Log.d("Chartboost", "startWithAppId");
    }

    public static void onCreate(Activity activity) {
        Log.d("Chartboost", "onCreate");
    }

    public static void onResume(Activity activity) {
        Log.d("Chartboost", "onResume");
    }

    public static void onPause(Activity activity) {
        Log.d("Chartboost", "onPause");
    }

    public static void onStop(Activity activity) {
        Log.d("Chartboost", "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.d("Chartboost", "onDestroy");
    }

    public static void cacheInterstitial(String location) {
        Log.d("Chartboost", "cacheInterstitial");
    }

    public static void showInterstitial(String location) {
        Log.d("Chartboost", "showInterstitial");
    }

    public static boolean onBackPressed() {
        Log.d("Chartboost", "onBackPressed");
        return false;
    }
}

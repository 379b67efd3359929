/*
 * Holds ad identifiers as public static strings that stay empty until initInterstitialAd fills all
 * five from string resources. That method reads resources through the context stored in Utils, so
 * a context must already be stored there, for example by EyeAppSettings.initApplication, before it
 * is called.
 */
package com.alretec.eyebooster.ad;

import com.alretec.eyebooster.R;
import com.alretec.eyebooster.utils.Utils;

public class AdManager {
    public static String ADMOB_APP_ID = "";
    public static String GAME_EXIT_INTERSTITIAL = "";
    public static String NEW_GAME_INTERSTITIAL = "";
    public static String ADMOB_BANNER = "";
    public static String GAME_ACTIVITY_NATIVE = "";

    public static int loadNativeAd = 0;

    private static final int AD_SHOW_TIME_GAP_30 = 30 * 1000;

    private static final int AD_SHOW_TIME_GAP_40 = 40 * 1000;


    private static int actionCount = 0;

    public static final String DO_NOT_SHOW_AD_FLAG = "dnd";


    /**
     * Can be called again; each call overwrites the five fields with the current resource values.
     */
    public static void initInterstitialAd() {
        ADMOB_APP_ID = Utils.getApplicationContext().getResources().getString(R.string.admob_app_id);
        NEW_GAME_INTERSTITIAL = Utils.getApplicationContext().getResources().getString(R.string.interstitial_game);
        GAME_EXIT_INTERSTITIAL = Utils.getApplicationContext().getResources().getString(R.string.interstitial_exit);
        ADMOB_BANNER = Utils.getApplicationContext().getResources().getString(R.string.banner);
        GAME_ACTIVITY_NATIVE = Utils.getApplicationContext().getResources().getString(R.string.native_ad);
    }



}

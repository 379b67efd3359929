/*
 * Holds shared string key constants so that every caller uses the same spelling; changing a value
 * changes the key that all users of the constant read or write.
 */
package com.alretec.eyebooster.utils;

public class PreferencesConstants {
    public final static String GLOBAL_GAME_PREF = "ggp";
    public final static String SCORE = "score";
    public final static String COLOR_ODD_SCORE = "cos";
    public static final String SOUND = "snd";
    public static final String TITLE = "title";
    public static final String REWARD = "reward";
    public static final String IMAGE_ID = "imageId";
}

/*
 * Holds a shared string used as an intent action for reward broadcasts.
 */
package com.alretec.eyebooster.utils;

public class Constants {
    public static final String REWARD_INTENT_ACTION = "com.kingbrain.cbt.rewarded";
}

/*
 * Broadcast receiver that exposes a fixed request code constant; its onReceive handler takes no
 * action on the context or intent.
 */
package com.alretec.eyebooster.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyAlarmReceiver extends BroadcastReceiver {

    public static final int REQUEST_CODE  = 12345;

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}

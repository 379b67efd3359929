/*
 * Stores the application context in Utils once; later calls return early while Utils still holds a
 * context, so repeated calls do nothing.
 */
package com.alretec.eyebooster;

import android.content.Context;

import com.alretec.eyebooster.utils.Utils;

class EyeAppSettings {

    private static boolean isInitialized;

    public static synchronized void initApplication(Context aCtx) {
        if (isInitialized && Utils.getApplicationContext() != null) {
            return;
        }
        isInitialized = true;
        Utils.setApplicationContext(aCtx);
    }
}

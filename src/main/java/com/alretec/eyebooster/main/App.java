package com.alretec.eyebooster.main;

import android.app.Application;
import android.content.Context;

/**
 * The application. Utils.getApplicationContext() hands out the context kept here.
 */
public class App extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}

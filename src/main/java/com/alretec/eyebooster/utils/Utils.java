/*
 * Static helpers shared across the app: screen size and dp/px conversion, geometry for placing
 * stars on a circle and guide lines across the screen, one-at-a-time raw sound playback, lazy
 * country lookup, and bitmap loading. Bitmap loading checks a ten-entry memory cache before
 * handing work to a bounded thread pool. All state lives in static fields (the sound player, the
 * cached country code, the bitmap cache, the executors, the ad-initialized flag), so every caller
 * shares it. getStarArcPoints stamps each point with its array index, which getNextStarPointF
 * later reads to step around the same array.
 */
package com.alretec.eyebooster.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alretec.eyebooster.R;
import com.alretec.eyebooster.ad.AdManager;
import com.alretec.eyebooster.ad.GoogleAdManager;
import com.alretec.eyebooster.main.App;

import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Utils {

    /**
     * Process-wide flag with no synchronization; it starts false and holds whatever the last
     * setAdmobInitialized call wrote.
     */
    private static boolean admobInitialized;
    public static void setAdmobInitialized(boolean admobInitialized){
        Utils.admobInitialized = admobInitialized;
    }
    public static boolean isAdmobInitialized(){
        return admobInitialized;
    }
    /**
     * One shared generator, so callers draw from a single Random instead of creating their own.
     */
    public static Random random = new Random();
    /**
     * Width of the default display in pixels, read through the window service of the given
     * context; getScreenHeight does the same for height.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }
    private static MediaPlayer mp;
    /**
     * Keeps at most one player alive. The previous one is stopped, reset and released before a new
     * one is created for the raw resource, so a second call cuts off the first sound. Any failure
     * is printed and swallowed, and no sound plays.
     */
    public static void playRaw(int resource){
        try {
            if (mp != null) {
                mp.stop();
                mp.reset();
                mp.release();
                mp = null;
            }
            mp = MediaPlayer.create(Utils.getApplicationContext(), resource);
            mp.start();
        }catch(Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Divides the full circle into evenly spaced points. numOfStars is 360/degree truncated, so
     * degree 45 gives 8 points, while degree 50 gives 7 and leaves a wider gap before the first
     * point. The center sits at half the view width and half of marginTop, both integer-divided.
     */
    public static StarViewUtils.PointF[] getStarArcPoints(float degree, float startDegree, int marginTop, int viewWidth, int radius) {
        int numOfStars = (int) (360 / degree);
        StarViewUtils.PointF[] result = new StarViewUtils.PointF[numOfStars];
        StarViewUtils.PointF zeroPoint = new StarViewUtils.PointF(viewWidth / 2 , marginTop / 2);
        for (int i = 0; i < numOfStars; i++) {
            result[i] = PointOnCircle(radius, startDegree + (i * degree), zeroPoint);
            // The stored index is what getNextStarPointF uses to locate this point's neighbour.
            result[i].setPos(i);
        }
        return  result;
    }

    /**
     * Builds pairs of points spanning the middle 60 percent of the screen width. Slot 0 of the
     * returned array is never filled and stays null. height/2 is integer division before the
     * offset is applied.
     */
    public static StarViewUtils.Pair[] getHorizontalLinePoints(Context activity, int numLines, double distRatio){
        StarViewUtils.Pair[] lineArray = new StarViewUtils.Pair[numLines + 1];
        int height = getScreenHeight(activity);
        double width = getScreenWidth(activity);

        double leftLineX = 0.2 * width;
        double rightLineX = width * 0.8;

        // each pass adds a line above and a line below the vertical center, offset by their index
        int idx = 1;
        // With numLines 4, distRatio 10 and height 800, index 1 gets y 390, 2 gets 420, 3 gets 370
        // and 4 gets 440.
        while (idx < numLines) {
            lineArray[idx] = new StarViewUtils.Pair(new StarViewUtils.PointF((float)leftLineX, (float)(height / 2 - idx * distRatio)), new StarViewUtils.PointF((float)rightLineX, (float)(height / 2 - idx * distRatio)));
            idx++;
            lineArray[idx] = new StarViewUtils.Pair(new StarViewUtils.PointF((float)leftLineX, (float)(height / 2 + idx * distRatio)), new StarViewUtils.PointF((float)rightLineX, (float)(height / 2 + idx * distRatio)));
            idx++;
        }

        return lineArray;
    }
    /**
     * Polar-to-Cartesian conversion around origin. Because screen y grows downward, increasing
     * angles move clockwise on screen. Example: radius 100, angle 90 and origin (200, 50) give
     * about (200, 150).
     */
    public static StarViewUtils.PointF PointOnCircle(float radius, float angleInDegrees, StarViewUtils.PointF origin) {
        // Convert from degrees to radians via multiplication by PI/180
        float x = (float)(radius * Math.cos(angleInDegrees * Math.PI / 180F)) + origin.X;
        float y = (float)(radius * Math.sin(angleInDegrees * Math.PI / 180F)) + origin.Y;

        return new StarViewUtils.PointF(x, y);
    }

    /**
     * Jumps seven positions forward with wraparound, using the index stored by getStarArcPoints.
     * With 8 stars, position 3 maps to (3+7)%8 = 2, one step back. The reference must come from
     * the same array, or its stored index won't match.
     */
    public static StarViewUtils.PointF getNextStarPointF(StarViewUtils.PointF referenceStar, StarViewUtils.PointF[] allStars){
        int numStars = allStars.length;
        int idx = (referenceStar.getPos() + 7) % numStars;

        return allStars[idx];
    }

    // for global context access
    private static Context applicationContext;
    /**
     * Reads App.context directly, so callers get whatever App has stored there.
     */
    public static Context getApplicationContext(){
        return App.context;
    }
    /**
     * Stores the context and then starts interstitial ad setup, so every call re-runs that setup.
     */
    public static void setApplicationContext(Context context){
        applicationContext = context;
        AdManager.initInterstitialAd();
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel; for example,
     * 1.3 px becomes 1 and 1.6 px becomes 2.
     */
    public static int asIntPixels(float dps, Context context) {
        return (int) (asFloatPixels(dps, context) + 0.5f);
    }

    public static float asFloatPixels(float dps, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, context.getResources().getDisplayMetrics());
    }

    /**
     * Scales by densityDpi/160 and rounds. On a 480 dpi screen, 10 dp becomes 30 px, and pxToDp
     * turns 30 px back into 10 dp.
     */
    public static int dpTopx(float dp, Context context){
        return Math.round(dp*(context.getResources().getDisplayMetrics().densityDpi/(float)DisplayMetrics.DENSITY_DEFAULT));
    }
    public static int pxToDp(int px, Context context){
        return Math.round(px / (context.getResources().getDisplayMetrics().densityDpi/(float)DisplayMetrics.DENSITY_DEFAULT));
    }

    private static String countryCode;
    /**
     * Resolves the country lazily. getUserCountry returns an empty string rather than null when
     * nothing is found, so that empty result is cached and no later call retries.
     */
    public static String getCountryCode(){
        if(countryCode == null){
            setCountryCode(getUserCountry(getApplicationContext()));
        }
        return countryCode;

    }
    /**
     * Prefers the two-letter SIM country and then the network country, which is consulted only on
     * non-CDMA phones. Values are lowercased with Locale.US so results don't depend on the device
     * locale. Any exception falls through to the empty-string result.
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            }
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA device
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        }
        catch (Exception e) { }
        return "";
    }

    public static void setCountryCode(String country){
        countryCode = country;
    }

    /**
     * Falls back to portrait when no context is available yet.
     */
    public static boolean isPortrait(){
        if(getApplicationContext() == null){
            return true;
        }
        return getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    // caching bitmaps
    private static LruCache<String, Bitmap> mBitmapCache = new LruCache<String, Bitmap>(10); // max 10 entries
    /**
     * The cache overrides no size method, so it counts entries rather than bytes: ten bitmaps of
     * any size fit before the least recently used one is evicted.
     */
    public static Bitmap getBitmapFromMemCache(String k) {
        return mBitmapCache.get(k);
    }

    /**
     * Only the first bitmap stored under a key is kept; later ones for the same key are ignored
     * until that entry is evicted.
     */
    public static void addBitmapToMemoryCache(String k, Bitmap bitmap) {
        if (getBitmapFromMemCache(k) == null) {
            mBitmapCache.put(k, bitmap);
        }
    }


    /**
     * A null url does nothing. On a cache hit an ImageView gets the bitmap as its image and any
     * other view gets it as a background drawable; a null view is skipped. On a miss, a
     * DownloadImageTask bound to the view runs on the shared executor.
     */
    public static void loadBitmap(View view, String url) {
        if(url == null){
            return;
        }
        final Bitmap bitmap = getBitmapFromMemCache(url);
        if (bitmap != null) { // success
            if(view != null){
                if(view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(bitmap);
                }else{
                    // as background
                    view.setBackground(new BitmapDrawable(getApplicationContext().getResources(), bitmap));
                }
            }
        } else {
            DownloadImageTask downloadImageTask = new DownloadImageTask(view);
            downloadImageTask.executeOnExecutor(getAsyncTaskExecutor(), url);
        }
    }

    /**
     * Fixed pool of 15 threads with room for 30 queued tasks; once both are full, further
     * submissions are rejected.
     */
    private static Executor executor = new ThreadPoolExecutor(
            15, // corePoolSize
            15, // maximumPoolSize
            5, // keepAliveTime
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(30)); // workQueue
    private static DivineExecutor divineExecutor = new DivineExecutor();

    public static DivineExecutor getAsyncTaskExecutor(){
        return divineExecutor;
    }

    /**
     * Wraps the pool so that a rejected or failing submission is printed instead of thrown. An
     * image request arriving when 15 tasks are running and 30 are queued is therefore dropped.
     */
    public static class DivineExecutor implements Executor {

        @Override
        public void execute(Runnable runnable) {
            try {
                executor.execute(runnable);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public static final String LOG_TAG_VER = "2.50";

    /**
     * Builds a non-cancelable exit dialog with a banner ad placed in the custom layout's
     * banner_300 container, so only the buttons close it. Yes finishes the activity; No empties
     * the banner container and then cancels the dialog. That container must be a LinearLayout for
     * the No handler's cast to succeed.
     */
    public static void displayCloseDialog(final Activity activity){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View customView = inflater.inflate(R.layout.custom_exit_screen, null);
        builder.setTitle(activity.getResources().getString(R.string.app_name));
        builder.setMessage(R.string.close_app_msg);
        GoogleAdManager.displayBannner300(customView.findViewById(R.id.banner_300));
        builder.setView(customView);
        builder.setCancelable(false).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                activity.finish();
            }
        })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ((LinearLayout)customView.findViewById(R.id.banner_300)).removeAllViews();
                        dialog.cancel();
                    }
                });
        // display dialog
        AlertDialog exitAlertDialog = builder.create();
        exitAlertDialog.show();
    }
}

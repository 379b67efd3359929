/*
 * Hosts the exercise screens in a full-screen activity that keeps the display on. It picks which
 * fragment to show from saved state or from the launching intent's "key" extra. It owns a
 * one-thread executor with a bounded queue and a list of threads, both created by initResource at
 * the start of onCreate and handed out through the getters. postExcerciseFragment shuts both down
 * and clears them, on back press or, if the executor is still set, in onDestroy. After that the
 * getters return null until initResource runs again.
 */
package com.alretec.eyebooster;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.alretec.eyebooster.customviews.LeafView;
import com.alretec.eyebooster.customviews.StarView;
import com.alretec.eyebooster.utils.Resource;
import com.alretec.eyebooster.utils.StarViewUtils;
import com.alretec.eyebooster.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EyeExcercise extends FragmentActivity {

    //imageView array
    private ImageView[] imageViews;

    //Android Resource Id's to be used by Random Image generator from this Id mapping
    private final int[] imageIds = new int[]{R.mipmap.apple, R.mipmap.banana, R.mipmap.blue, R.mipmap.green, R.mipmap.grey, R.mipmap.orange, R.mipmap.pink, R.mipmap.violet};


    StarView drawView;
    LeafView leafView;

    // Random number
    public static Random random = new Random();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    // Time To Change frequency
    private final int[] timeDelay = new int[]{800, 600, 500, 450, 350, 350, 300, 250};
    /**
     * Static, so one value is shared by every instance of this activity and survives the activity
     * being recreated.
     */
    private static int position = 0;

    private Context mContext;


    //star drawing variables
    Handler uiHandler = new Handler(Looper.getMainLooper());
    StarViewUtils.PointF[] pts;
    static StarViewUtils.PointF initPoint;
    private static boolean toggle;

    private int[] resIds = new int[]{R.id.image1, R.id.image2, R.id.image3, R.id.image4};

    private ThreadPoolExecutor executor = null;

    private List<Thread> tasks = null;

    public List<Thread> getTasks() {
        return tasks;
    }

    public ThreadPoolExecutor getSingleThreadExecutor() {
        return executor;
    }

    /**
     * Stops the work in three steps: shutdownNow interrupts the worker and drops waiting tasks,
     * purge clears cancelled entries, then each listed thread is interrupted. Both fields end up
     * null on success or failure, so onDestroy's null check skips a second teardown. If the
     * executor is already null, the call throws inside the try and ends in the same cleared state.
     */
    public void postExcerciseFragment() {
        try {
            executor.shutdownNow();
            executor.purge();
            // Each interrupt has its own try, so one failing thread does not stop the rest from
            // being interrupted.
            for (Thread thread : tasks) {
                try {
                    thread.interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            executor = null;
            tasks = null;
        } catch (Exception e) {
            e.printStackTrace();
            executor = null;
            tasks = null;
        }

    }

    @Override
    public void onBackPressed() {
        // Tears down the workers before finishing, so onDestroy later finds the executor null and
        // skips teardown.
        postExcerciseFragment();
        finish();
    }

    public void initResource() {
        // One core and one maximum thread run tasks one at a time, and the queue holds 30 waiting
        // tasks. With one task running and 30 queued, the next submission is rejected by the
        // executor's default policy.
        executor = new ThreadPoolExecutor(1, 1, 15L, TimeUnit.MINUTES, new LinkedBlockingDeque<Runnable>(30));
        tasks = new ArrayList<>();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Runs before any fragment is opened, so the executor and list exist by the time one is
        // shown.
        initResource();

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContext = this;
        super.setContentView(R.layout.excercise);
        Bundle extras = null;
        // A restored bundle carrying Resource.TYPE_TAG reopens the exercise fragment from that
        // state and returns early, skipping the intent extras.
        if (savedInstanceState != null && savedInstanceState.get(Resource.TYPE_TAG) != null) {
            ViewUtils.openExerciseFragment(savedInstanceState, getFragmentManager(), EyeExcercise.this);
            return;

        } else
            extras = this.getIntent().getExtras() != null ? this.getIntent().getExtras() : new Bundle();
        // Any "key" other than the five tested here, or no "key" or no extras at all, opens the
        // preview fragment.
        if (extras.get("key") != null && extras.get("key").equals("medicine")) {
            ViewUtils.openMedicineFragment(this, extras);
        } else if (extras.get("key") != null && extras.get("key").equals("vitamin")) {
            ViewUtils.openVitaminFragment(this, extras);
        } else if (extras.get("key") != null && extras.get("key").equals("love")) {
            ViewUtils.openLoveFragment(this, extras);
        } else if (extras.get("key") != null && extras.get("key").equals("disclaim")) {
            ViewUtils.openDisclaimerFragment(this, extras);
        } else if (extras.get("key") != null && extras.get("key").equals("sun")) {
            ViewUtils.openSunningFragment(this, extras);
        } else {
            ViewUtils.openPreviewFragment(this, extras);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving without back (task removed, activity killed) stops the workers here instead.
        if (executor != null) {
            postExcerciseFragment();
        }

    }


}

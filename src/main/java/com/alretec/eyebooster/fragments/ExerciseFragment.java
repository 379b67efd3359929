/*
 * Runs one eye exercise or vision test inside a fragment hosted by EyeExcercise, choosing it from
 * the Resource.TYPE stored in the fragment's arguments. onCreateView inflates a FrameLayout, and
 * init sends it to a setup method. Some setup methods build a pager or start another activity at
 * once. The others start a timed sequence, either a thread or runnables queued on the activity's
 * executor, which paces itself with timed waits and posts every view change to the main looper.
 * Each sequence polls isFragmentClose between steps, and most finish by asking the main thread to
 * open the post view with the same arguments. The static fields position, toggle and initPoint
 * carry animation state from step to step.
 */
package com.alretec.eyebooster.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.alretec.eyebooster.AmslerGridTest;
import com.alretec.eyebooster.AstigmatismTest;
import com.alretec.eyebooster.EyeExcercise;
import com.alretec.eyebooster.R;
import com.alretec.eyebooster.ad.AdManager;
import com.alretec.eyebooster.adapters.ColorPlatePagerAdapter;
import com.alretec.eyebooster.adapters.ImageCollectionPagerAdapter;
import com.alretec.eyebooster.customviews.LeafView;
import com.alretec.eyebooster.customviews.LinesView;
import com.alretec.eyebooster.customviews.MirrorView;
import com.alretec.eyebooster.customviews.MultiFlowerView;
import com.alretec.eyebooster.customviews.StarView;
import com.alretec.eyebooster.customviews.ViewConfig;
import com.alretec.eyebooster.pager.LockableViewPager;
import com.alretec.eyebooster.utils.Resource;
import com.alretec.eyebooster.utils.StarViewUtils;
import com.alretec.eyebooster.utils.Utils;
import com.alretec.eyebooster.utils.ViewUtils;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ExerciseFragment extends Fragment {
    /**
     * Eight drawables. Each rotation or step move picks one with random.nextInt(8) and shows it in
     * all four spots of the eye_rotate layout.
     */
    private final int[] imageIds = {R.mipmap.apple, R.mipmap.banana,
            R.mipmap.blue, R.mipmap.green, R.mipmap.grey, R.mipmap.orange,
            R.mipmap.pink, R.mipmap.violet};
    /**
     * Tick interval in milliseconds for each move, indexed by the same i as EYE_MOVE.values() in
     * quickExcercise. For example, i=0 (CLOCKWISE) ticks every 800 ms, i=5 (LEFT) every 350 ms and
     * i=7 (BOTTOM) every 250 ms.
     */
    private final int[] timeDelay = {800, 800, 600, 600, 600, 350, 300, 250,
            250, 250};
    public static final String TAG = "exFrag";
    /**
     * Shared by every instance. It is used on the calling thread when moves are built, not when
     * they play.
     */
    public static Random random = new Random();
    /**
     * Index 0..3 into imageViews for the two rotation moves. It is static, so every instance and
     * every move shares it. quickStart resets it to 0, and the rotation runnables advance it on
     * the executor thread.
     */
    private static int position = 0;
    /**
     * Current star position. drawStarPoints seeds it with pts[12], and its thread advances it once
     * per tick. Because it is static, a second star run in another instance would move the same
     * point.
     */
    static StarViewUtils.PointF initPoint;
    StarViewUtils.PointF[] pts;
    /**
     * Added to the emptied root first, so it is child 0 and the moving star is child 1.
     */
    StarView drawView;
    private Bundle bundle;
    /**
     * The four spots of the current eye_rotate view. Each initImageView call in a move builder
     * replaces this array, and the posted blocks read whichever array is current when they run.
     */
    private ImageView[] imageViews;
    /**
     * Both this handler and mainHandler are bound to the main looper. Anything posted through them
     * runs on the UI thread, the only thread allowed to change these views.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    /**
     * The order of these ids fixes the indices 0..3 that step, preStep and the rotation moves use.
     */
    private int[] resIds = {R.id.image1, R.id.image2, R.id.image3, R.id.image4};
    /**
     * Phase of the alternating step moves. The executor thread flips it after each tick.
     */
    private static boolean toggle;
    private static MediaPlayer mp;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by onPause and cleared by onStart and onResume. isFragmentClose reports a paused
     * fragment as closed.
     */
    private boolean isPaused;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because the worker threads build views and read resources through it,
        // even at times when getActivity may already return null.
        mContext = getActivity();
        bundle = getArguments();
        View rootView = inflater.inflate(R.layout.excerciseview, container,
                false);
        // The root of excerciseview must be a FrameLayout, or this cast throws ClassCastException.
        init(bundle, (FrameLayout) rootView, inflater);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // This only sets the flag. A running loop sees it at its next isFragmentClose check,
            // so a pause ends the exercise instead of suspending it; the astigmatism test alone
            // waits at its next step until onResume or onStart.
            isPaused = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            isPaused = false;
            // notifyAll has to be called while holding the fragment's own monitor. It wakes the
            // astigmatism test's paused step, which waits on this fragment object.
            synchronized (this) {
                notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * quickExcercise walks values() by index and pairs each move with timeDelay[i], so the
     * declaration order is the play order. Reordering the constants changes both the sequence and
     * the speed each move gets.
     */
    private enum EYE_MOVE {
        CLOCKWISE, ANTICLOCKWISE, LEFT_TOP_RIGHT_BOTTOM, RIGHT_TOP_LEFT_BOTTOM, RIGHT, LEFT, TOP, BOTTOM, PALM1, PALM2;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Same as onResume: it clears the flag and wakes an astigmatism step that is parked on
            // the fragment's monitor.
            isPaused = false;
            synchronized (this) {
                notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports true when the fragment is detached (no activity), when the host has no executor or
     * task list, or while paused. The loops use it to stop, and postViewFragmentMessage uses it as
     * a gate. The host must be an EyeExcercise, or the cast throws.
     */
    private boolean isFragmentClose() {
        return getActivity() == null || ((EyeExcercise) getActivity()).getSingleThreadExecutor() == null || ((EyeExcercise) getActivity()).getTasks() == null || isPaused;
    }

    private void init(Bundle bundle, FrameLayout rootView, LayoutInflater inflater) {
        Resource.TYPE type = null;
        // Bundle.get returns null for a missing key, which leaves type null.
        if (bundle.get(Resource.TYPE_TAG) != null) {
            type = (Resource.TYPE) bundle.get(Resource.TYPE_TAG);
        }
        // Switching on a null enum throws NullPointerException, so the arguments must carry a
        // Resource.TYPE under TYPE_TAG. A null bundle fails one line earlier.
        switch (type) {
            case LINES:
                initLinesExcercise(rootView);
                break;
            case ZIGZAG:
                initZigZag(rootView, inflater);
                break;
            case EYE_TRAINER:
                // Adds no view to the root and starts no sequence, so nothing here opens the post
                // view.
                installEyeApp();
                break;
            case PALM:
                initPalming(rootView, inflater, bundle);
                break;
            case BLINK:
                initBlinking(rootView, inflater, bundle);
                break;
            case LEAF:
                initLeafExcercise(rootView);
                break;
            case FLOWER:
                initFlower(rootView);
                break;
            case CD:
                initConvergeDiverge(rootView);
                break;
            case STAR:
                initEyeStarExcercise(rootView);
                break;
            case ILLUSION:
                initIllusionEffects(rootView, inflater);
                break;
            case BTEST:
                initColorBlindnessTest(rootView, inflater, Resource.TYPE.BTEST);
                break;
            case BTEST_ANIMAL:
                initColorBlindnessTest(rootView, inflater, Resource.TYPE.BTEST_ANIMAL);
                break;
            case BTEST_SHAPE:
                initColorBlindnessTest(rootView, inflater, Resource.TYPE.BTEST_SHAPE);
                break;
            case BTEST_COLOR:
                initColorBlindnessTest(rootView, inflater, Resource.TYPE.BTEST_COLOR);
                break;
            case ASTIGMATISM:
                initAstigatismTest(rootView, inflater);
                break;
            case AMSLER_GRID:
                initAmslerTest(rootView, inflater);
                break;
            case ASTIGMATISM2:
                initAstigatismTest2(rootView, inflater);
                break;
            // FAB_TAG 1, 2 or 3 selects palming, zigzag or the star. Any other value, including a
            // missing int (getInt returns 0), leaves the root empty.
            case FAB:
                if (bundle.getInt(Resource.FAB_TAG) == 1) {
                    initPalming(rootView, inflater, bundle);
                } else if (bundle.getInt(Resource.FAB_TAG) == 2) {
                    initZigZag(rootView, inflater);
                } else if (bundle.getInt(Resource.FAB_TAG) == 3) {
                    initEyeStarExcercise(rootView);
                }
                break;
            default:
                // Reached only for a type with no case above, which falls back to the zigzag
                // moves.
                initZigZag(rootView, inflater);
                break;
        }
    }

    private void installEyeApp() {
        try {
            // The market scheme asks an installed store app to show this package's details page.
            // If nothing can handle it, the exception is printed and the exercise shows nothing.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.alretec.eyebooster"));
            // The intent is started from the application context rather than an activity, which
            // Android allows only with FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utils.getApplicationContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAmslerTest(final FrameLayout rootView, final LayoutInflater inflater) {
        Intent testIntent = new Intent(getActivity(), AmslerGridTest.class);
        // CLEAR_TOP together with finishing the host hands the screen to the test activity. The
        // fragment's own view stays empty.
        testIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(testIntent);
        getActivity().finish();
    }

    private void initAstigatismTest2(final FrameLayout rootView, final LayoutInflater inflater) {
        // Same hand-off as initAmslerTest, but to AstigmatismTest.
        Intent testIntent = new Intent(getActivity(), AstigmatismTest.class);
        testIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(testIntent);
        getActivity().finish();

    }

    /**
     * Plays two rounds of an 8 s rub step followed by a 20 s cover step, about 56 s in all. After
     * that it asks for the post view.
     */
    public void initPalming(final FrameLayout rootView, final LayoutInflater inflater,
                            final Bundle bundle) {
        final View quickView = inflater.inflate(R.layout.eye_rotate, null);
        rootView.addView(quickView);
        quickView.setBackgroundColor(getResources().getColor(R.color.grey));
        View excercise = quickView.findViewById(R.id.excercise);
        excercise.setBackgroundColor(getResources().getColor(R.color.white));
        WebView webView = quickView.findViewById(R.id.webviewId);
        webView.setVisibility(View.VISIBLE);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The monitor here is the anonymous runnable, so wait(ms) works as a timed pause.
                // onResume and onStart notify the fragment, not this object, so they do not end
                // these waits early.
                synchronized (this) {

                    for (int i = 0; i < 2; i++) {
                        if (isFragmentClose()) {
                            break;
                        }
                        Utils.playRaw(R.raw.tick);
                        // The thread itself only ticks and waits. Changing the title and the
                        // WebView has to happen on the main thread, so those changes are posted.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView) quickView.findViewById(R.id.title)).setText(R.string.rub_your_palms);
                                ((WebView) quickView.findViewById(R.id.webviewId)).loadUrl("file:///android_asset/web.html");
                            }
                        });
                        try {
                            wait(8000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (isFragmentClose()) {
                            break;
                        }
                        Utils.playRaw(R.raw.tick);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView) quickView.findViewById(R.id.title)).setText(R.string.cover_your_eyes);
                                ((WebView) quickView.findViewById(R.id.webviewId)).loadUrl("file:///android_asset/pamloneye.html");
                            }
                        });
                        try {
                            wait(20000l);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Reached both after a full run and after a break. postViewFragmentMessage
                    // checks again and opens nothing if the fragment is closed.
                    postViewFragmentMessage(bundle);
                }
            }
        });
        thread.start();
    }

    /**
     * Plays eight rounds of breathe in and breathe out, 3 s each (48 s), then a 5 s rub step and a
     * 10 s cover step.
     */
    public void initBlinking(final FrameLayout rootView, final LayoutInflater inflater, final Bundle bundle) {
        final View quickView = inflater.inflate(R.layout.eye_rotate, null);
        rootView.addView(quickView);
        quickView.setBackgroundColor(getResources().getColor(R.color.grey));
        // Built here on the main thread while the fragment is attached, because the
        // EyeMoveAttributes constructor calls getString. The thread only reads the ready messages.
        EyeMoveAttributes ema1 = getEyeMoveAtrr(EYE_MOVE.PALM1);
        EyeMoveAttributes ema2 = getEyeMoveAtrr(EYE_MOVE.PALM2);
        WebView webView = quickView.findViewById(R.id.webviewId);
        webView.setVisibility(View.VISIBLE);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    for (int i = 0; i < 8; i++) {
                        if (isFragmentClose()) {
                            break;
                        }
                        Utils.playRaw(R.raw.tick);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView) quickView.findViewById(R.id.title)).setText(R.string.keep_blink_deep_breaths);
                                ((WebView) quickView.findViewById(R.id.webviewId)).loadUrl("file:///android_asset/blink.html");
                            }
                        });
                        // getString is called only after the close check above, so it runs while
                        // the fragment is still attached.
                        ViewUtils.displaySnackBarINF(rootView,
                                getString(R.string.breath_in), null, null);
                        try {
                            wait(3000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (isFragmentClose()) {
                            break;
                        }
                        Utils.playRaw(R.raw.tick);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView) quickView.findViewById(R.id.title)).setText(R.string.keep_blink_deep_breaths);
                                ((WebView) quickView.findViewById(R.id.webviewId)).loadUrl("file:///android_asset/blink.html");
                            }
                        });
                        ViewUtils.displaySnackBarINF(rootView,
                                getString(R.string.breath_out), null, null);
                        try {
                            wait(3000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Each early exit still routes through postViewFragmentMessage, whose own
                    // check keeps a closed fragment from opening the post view.
                    if (isFragmentClose()) {
                        postViewFragmentMessage(bundle);
                        return;
                    }
                    Utils.playRaw(R.raw.tick);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView) quickView.findViewById(R.id.title)).setText(R.string.rub_your_palms);
                            ((WebView) quickView.findViewById(R.id.webviewId)).loadUrl("file:///android_asset/web.html");
                        }
                    });
                    ViewUtils.displaySnackBarINF(rootView,
                            ema1.getMsg(), null, null);
                    try {
                        wait(5000l);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (isFragmentClose()) {
                        postViewFragmentMessage(bundle);
                        return;
                    }
                    Utils.playRaw(R.raw.tick);

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView) quickView.findViewById(R.id.title)).setText(R.string.cover_your_eyes);
                            ((WebView) quickView.findViewById(R.id.webviewId)).loadUrl("file:///android_asset/pamloneye.html");
                        }
                    });
                    // The cover step uses a long snackbar, and the 10 s wait that follows holds
                    // the screen for it.
                    ViewUtils.displaySnackBarLong(rootView,
                            ema2.getMsg(), null, null);
                    try {
                        wait(10000l);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Reached after the final cover wait. This is the only path that gets past both
                // close checks.
                postViewFragmentMessage(bundle);
            }
        });
        thread.start();
    }

    /**
     * Hands the end of an exercise to the main thread. ViewUtils.openPostviewFragment receives the
     * same bundle this fragment was created with.
     */
    private void postViewFragmentMessage(final Bundle bundle) {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                // This check runs on the main thread when the post runs, not when it was queued. A
                // pause or detach in between means no post view opens.
                if (isFragmentClose()) {
                    return;
                }
                ViewUtils.openPostviewFragment(activity, bundle);
            }
        });
    }

    public void initZigZag(FrameLayout rootView, LayoutInflater inflater) {
        quickStart(rootView, inflater);
    }

    private void initFlower(final FrameLayout rootView) {
        displayFlowerView(rootView);
    }

    public void initLeafExcercise(final FrameLayout rootView) {
        // Clears the root before the leaf thread starts replacing its only child.
        rootView.removeAllViews();
        startLeafExcercise(rootView, mContext);
    }

    private void initEyeStarExcercise(final FrameLayout rootView) {
        rootView.setBackgroundColor(mContext.getResources().getColor(
                R.color.background_color_black));
        drawView = new StarView(mContext);
        drawView.setBackgroundColor(Color.BLACK);
        // Emptied so that drawView becomes child 0, which the star loop relies on when it removes
        // child 1.
        rootView.removeAllViews();
        rootView.addView(drawView);
        drawStarPoints(rootView);
    }

    private void initConvergeDiverge(final FrameLayout rootView) {
        // Asks the activity for landscape. If the device still reports portrait, the toast below
        // asks the user to turn it.
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        int height = Utils.getScreenHeight(mContext);
        int width = Utils.getScreenWidth(mContext);
        final MirrorView view = new MirrorView(mContext, width, height, 0.0,
                Color.BLACK, MirrorView.getRandomMirror());
        view.setBackgroundColor(Color.GRAY);
        rootView.removeAllViews();
        rootView.addView(view);
        if (Utils.isPortrait()) {
            Toast.makeText(mContext, mContext.getString(R.string.rotate_device_90), Toast.LENGTH_SHORT).show();
        }
        // Timeline: 6 s and 8 s of instructions, then four rounds of converge and diverge at 10 s
        // each (80 s), about 94 s in all.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {

                    ViewUtils.displaySnackBarINF(rootView,
                            getString(R.string.bring_device_nose_level), null, null);
                    try {
                        wait(6000L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isFragmentClose()) {
                        // This exit returns without asking for the post view, unlike the loop's
                        // break, which falls through to the post below.
                        return;
                    }
                    ViewUtils.displaySnackBarINF(rootView,
                            getString(R.string.keep_thumb_images_arm_distance), null, null);
                    try {
                        wait(8000L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    for (int i = 0; i < 4; ++i) {
                        if (isFragmentClose()) {
                            break;
                        }
                        ViewUtils.displaySnackBarINF(rootView,
                                getString(R.string.bring_thumb_close_to_eye_converge), null, null);
                        Utils.playRaw(R.raw.tick);
                        try {
                            wait(10000L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (isFragmentClose()) {
                            break;
                        }
                        ViewUtils.displaySnackBarINF(rootView,
                                getString(R.string.bring_back_thumb_close_to_device), null, null);
                        Utils.playRaw(R.raw.tick);
                        try {
                            wait(10000L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    postViewFragmentMessage(bundle);
                }
            }
        });

        thread.start();

    }

    /**
     * Shows a free-swiping pager of images. The previous and next buttons just step its current
     * item.
     */
    private void initIllusionEffects(FrameLayout rootView, LayoutInflater inflater) {
        ImageCollectionPagerAdapter imageCollectionPagerAdapter = new ImageCollectionPagerAdapter(((EyeExcercise) getActivity()).getSupportFragmentManager(), getActivity());
        View swipeview = inflater.inflate(R.layout.swipelayout, null);
        rootView.addView(swipeview);
        ViewPager lockableViewPager = swipeview.findViewById(R.id.lockPager);
        lockableViewPager.setAdapter(imageCollectionPagerAdapter);
        // ViewPager clamps setCurrentItem to the adapter's range, so previous on the first page
        // and next on the last page do nothing.
        swipeview.findViewById(R.id.previous).setOnClickListener(view -> lockableViewPager.setCurrentItem(lockableViewPager.getCurrentItem() - 1, true));
        swipeview.findViewById(R.id.next).setOnClickListener(view -> lockableViewPager.setCurrentItem(lockableViewPager.getCurrentItem() + 1, true));
    }

    private void initColorBlindnessTest(FrameLayout rootView, LayoutInflater inflater, Resource.TYPE type) {
        // Resets this static AdManager field before the adapter is built.
        AdManager.loadNativeAd = 0;
        ColorPlatePagerAdapter colorPlatePagerAdapter = new ColorPlatePagerAdapter(((EyeExcercise) getActivity()).getSupportFragmentManager(), type, mContext);
        View swipeview = inflater.inflate(R.layout.swipelayout, null);
        rootView.addView(swipeview);
        LockableViewPager lockableViewPager = swipeview.findViewById(R.id.lockPager);
        // Swiping is turned off, so pages change only through the buttons. That way next can
        // insist on an answer first.
        lockableViewPager.setSwipeable(false);
        View adBanner = swipeview.findViewById(R.id.ad);
        // The adapter receives the pager's ad container so that it can fill it.
        colorPlatePagerAdapter.setNativeAdSwipeView((ViewGroup) adBanner);

        lockableViewPager.setAdapter(colorPlatePagerAdapter);
        Button btnPrev = swipeview.findViewById(R.id.previous);
        // Moves back one page only when not on page 0, then hides itself on the first or last
        // page.
        btnPrev.setOnClickListener(view -> {
            if (lockableViewPager.getCurrentItem() > 0) {
                lockableViewPager.setCurrentItem(lockableViewPager.getCurrentItem() - 1, true);
                if (lockableViewPager.getCurrentItem() == 0 || colorPlatePagerAdapter.getCount() - 1 == (lockableViewPager.getCurrentItem())) {
                    btnPrev.setVisibility(View.GONE);
                } else {
                    btnPrev.setVisibility(View.VISIBLE);
                }
            }
        });
        Button btnNext = swipeview.findViewById(R.id.next);
        btnNext.setOnClickListener(view -> {
            // A page with no entry in the adapter's score map has not been answered yet. The user
            // is asked to pick an option and the page does not change.
            if (colorPlatePagerAdapter.getScoreMap().get(lockableViewPager.getCurrentItem()) == null) {
                Toast.makeText(getActivity(), getString(R.string.select_option), Toast.LENGTH_SHORT).show();
            } else {
                // For example, with 5 pages (0..4), pressing next on page 3 hides next, refreshes
                // the adapter and moves to page 4. The check below then hides previous, because 4
                // equals count-1.
                if (colorPlatePagerAdapter.getCount() - 2 == (lockableViewPager.getCurrentItem())) {
                    btnNext.setVisibility(View.GONE);
                    colorPlatePagerAdapter.notifyDataSetChanged();
                    lockableViewPager.setCurrentItem(lockableViewPager.getCurrentItem() + 1, true);
                } else {
                    try {
                        // This sleep runs on the main thread from the click listener, so the UI
                        // stays blocked for 100 ms before the page turns.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    lockableViewPager.setCurrentItem(lockableViewPager.getCurrentItem() + 1, true);
                }
                // Previous is visible only strictly between the first and last page. After the
                // last page is reached, neither button is shown.
                if (lockableViewPager.getCurrentItem() == 0 || colorPlatePagerAdapter.getCount() - 1 == (lockableViewPager.getCurrentItem())) {
                    btnPrev.setVisibility(View.GONE);
                } else {
                    btnPrev.setVisibility(View.VISIBLE);
                }
            }
        });
        // Sets the starting state. The pager opens on item 0, so previous starts hidden.
        if (lockableViewPager.getCurrentItem() == 0 || colorPlatePagerAdapter.getCount() - 1 == (lockableViewPager.getCurrentItem())) {
            btnPrev.setVisibility(View.GONE);
        } else {
            btnPrev.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the astigmatism image and four instructions for 10 s each, 40 s plus any time spent
     * paused. This is the only sequence that waits out a pause instead of ending on it.
     */
    private void initAstigatismTest(final FrameLayout parentLayout, final LayoutInflater inflater) {
        String[] msg = new String[]{getString(R.string.astig_msg1), getString(R.string.astig_msg_2), getString(R.string.astig_msg_3), getString(R.string.astig_msg_4)};
        // When inflate is given a root, it attaches the layout to that root and returns the root,
        // so rootView is parentLayout itself.
        View rootView = inflater.inflate(R.layout.illusion, parentLayout);
        ImageView imageView = rootView.findViewById(R.id.imageId);

        try {
            // Any Throwable from loading the image, including an Error, is swallowed. The test
            // then goes on without the picture.
            imageView.setImageResource(R.mipmap.astigmirror);
        } catch (Throwable t) {
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    Snackbar snackbar = null;
                    for (int i = 0; i < 4; i++) {
                        try {
                            // Waits on the fragment, whose monitor onResume and onStart notify.
                            synchronized (ExerciseFragment.this) {
                                if (isPaused) {
                                    ExerciseFragment.this.wait();
                                }
                            }
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        if (isFragmentClose()) {
                            break;
                        } else {
                            try {
                                // msg holds four strings, which matches the loop's four
                                // iterations. The 10 s wait is on the runnable's monitor, not on
                                // the fragment's.
                                snackbar = ViewUtils.displaySnackBarINF(parentLayout, msg[i], null, null);
                                Utils.playRaw(R.raw.tick);
                                wait(10000l);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        }

                    }
                    // Hides the last instruction before leaving. It stays null if the first check
                    // already found the fragment closed.
                    if (snackbar != null) {
                        snackbar.dismiss();
                    }
                    postViewFragmentMessage(bundle);
                }
            }
        });

        // The thread is registered with the activity's task list and started only when both exist.
        // Otherwise it is created but never run.
        if ((getActivity() != null) && (((EyeExcercise) getActivity()).getTasks() != null)) {
            ((EyeExcercise) getActivity()).getTasks().add(thread);
            thread.start();
        }
    }


    /**
     * Builds the zigzag and rotation session on a fresh eye_rotate view inside the root.
     */
    public void quickStart(FrameLayout layout, LayoutInflater inflater) {
        View quickView = inflater.inflate(R.layout.eye_rotate, null);
        layout.addView(quickView);
        // Resets the static rotation index, so a new session starts on spot 0 whatever the
        // previous one left behind.
        position = 0;
        // Starts all four spots with the grey image until the first move sets its own.
        imageViews = initImageView(R.mipmap.grey, quickView);
        try {
            // An exception while building or queuing the moves is printed. The moves already
            // queued still play.
            quickExcercise(quickView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ImageView[] initImageView(int imageId, View quickView) {
        // One ImageView per id in resIds. Every call resolves the same four views inside quickView
        // and only changes their drawable. The view's resources still work once the fragment is
        // detached.
        ImageView[] imageViews = new ImageView[resIds.length];
        for (int i = 0; i < resIds.length; ++i) {
            ImageView imageView = quickView.findViewById(resIds[i]);
            imageView.setImageDrawable(ResourcesCompat.getDrawable(quickView.getResources(), imageId, null));
            imageViews[i] = imageView;
        }
        return imageViews;
    }


    /**
     * Shows the next view for 3 s and then hides it again through a delayed post on the main
     * looper.
     */
    private void displayAndHidePause(View quickview) {
        quickview.findViewById(R.id.next).setVisibility(View.VISIBLE);

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                quickview.findViewById(R.id.next).setVisibility(View.INVISIBLE);
            }
        }, 3000);
    }

    /**
     * Builds and submits nine moves, i = 0..8: the eight eye moves, each with timeDelay[i] and 20
     * ticks, then PALM1, which submits the post-view request last.
     */
    public void quickExcercise(final View quickView) throws Exception {
        for (int i = 0; i < 9; ++i) {
            // Checked between submissions, so a fragment closed while building stops the queue
            // short.
            if (isFragmentClose()) {
                break;
            }
            try {
                long delay = timeDelay[i];
                EYE_MOVE eye_move = EYE_MOVE.values()[i];
                start(delay, eye_move, quickView);
            } catch (Exception e) {
                e.printStackTrace();
                // A failure while building one move stops the rest from being queued.
                break;
            }
        }
    }

    /**
     * Queues one move. The runnable is built here on the calling thread, which also runs its
     * builder's side effects on the views.
     */
    public void start(long timedelay, EYE_MOVE eye_move, View quickView)
            throws InterruptedException {
        Runnable runnable = getRunnableEyeMove(eye_move, 20, timedelay, quickView);
        // With no executor the move is skipped silently. The task is queued only after this null
        // check.
        if (((EyeExcercise) getActivity()).getSingleThreadExecutor() != null) {
            ((EyeExcercise) getActivity()).getSingleThreadExecutor().submit(runnable);
        }
    }

    /**
     * Maps each move to a runnable with count ticks. For step, the first two indices are hidden
     * when the move is built and the last two alternate. For example, RIGHT passes (0,3,1,2),
     * which hides spots 0 and 3 and alternates spots 1 and 2.
     */
    private Runnable getRunnableEyeMove(EYE_MOVE eye_move, int count, long defaultDelay, View quickView) {
        Runnable runnable = null;
        switch (eye_move) {
            case CLOCKWISE:
                runnable = clockwiseEyeRotationStep(count, defaultDelay, quickView);
                break;
            case ANTICLOCKWISE:
                runnable = anticlockwiseEyeRotationStep(count, defaultDelay, quickView);
                break;
            case LEFT_TOP_RIGHT_BOTTOM:
                runnable = step(1, 3, 0, 2, count, defaultDelay, quickView);
                break;
            case RIGHT_TOP_LEFT_BOTTOM:
                runnable = step(0, 2, 1, 3, count, defaultDelay, quickView);
                break;
            case RIGHT:
                runnable = step(0, 3, 1, 2, count, defaultDelay, quickView);
                break;
            case LEFT:
                runnable = step(1, 2, 0, 3, count, defaultDelay, quickView);
                break;
            case TOP:
                runnable = step(2, 3, 0, 1, count, defaultDelay, quickView);
                break;
            case BOTTOM:
                runnable = step(0, 1, 2, 3, count, defaultDelay, quickView);
                break;
            case PALM1:
                // Plays no animation. Because it is submitted after the eight moves, it asks for
                // the post view once they have been queued ahead of it.
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        postViewFragmentMessage(bundle);
                    }

                };
                break;
            default:
                // Covers PALM2, which quickExcercise does not reach because its loop stops at
                // index 8.
                runnable = clockwiseEyeRotationStep(count, defaultDelay, quickView);

        }
        return runnable;
    }

    /**
     * Choosing the image and calling initImageView happen here on the calling thread; the move
     * sets its image again when it plays.
     */
    private Runnable clockwiseEyeRotationStep(int count, long timeDelay, View quickView) {
        // The random image is chosen when the move is built, not when it plays.
        int index = random.nextInt(imageIds.length);
        imageViews = initImageView(imageIds[index], quickView);
        // Built on the calling thread because the constructor needs getString while the fragment
        // is attached.
        EyeMoveAttributes ema = getEyeMoveAtrr(EYE_MOVE.CLOCKWISE);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The moves are all built before the first plays, so each
                            // sets its own image when it starts.
                            initImageView(imageIds[index], quickView);
                            ((ImageView) quickView.findViewById(R.id.icon)).setImageResource(ema.getImageId());
                            quickView.findViewById(R.id.icon).setVisibility(View.VISIBLE);
                        }
                    });
                    // The instruction is shown first, and the 2 s wait below lets the user read it
                    // before the ticks start.
                    ViewUtils.displaySnackBarShort(quickView, ema.getMsg(), null, null);

                    try {
                        if (isFragmentClose()) {
                            return;
                        }
                        wait(2000l);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (quickView != null)
                                    quickView.findViewById(R.id.icon).setVisibility(View.INVISIBLE);
                            }
                        });
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }


                    // Twenty ticks light the spots in ring order 0, 1, 2, 3, 0, and each tick also
                    // plays a sound.
                    for (int i = 0; i < count; ++i) {
                        if (isFragmentClose()) {
                            break;
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Index -1 wraps to 3, so from spot 0 the block hides spot 3
                                    // before it shows spot 0.
                                    imageViews[position - 1 < 0 ? 3 : position - 1].setVisibility(View.INVISIBLE);
                                    imageViews[position].setVisibility(View.VISIBLE);
                                }
                            });

                            Utils.playRaw(R.raw.tick);
                            position++;
                            // Modulo 4 keeps the index in 0..3. Twenty increments bring it back to
                            // where it started, because 20 mod 4 is 0, so the next rotation begins
                            // at the same spot.
                            position = position % imageViews.length;

                            try {
                                wait(timeDelay);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Hides the spot the index points to after the last tick.
                            imageViews[position].setVisibility(View.INVISIBLE);
                        }
                    });

                }
            }
        };

        return runnable;
    }

    /**
     * Mirrors clockwiseEyeRotationStep but walks the ring backwards, 0, 3, 2, 1.
     */
    private Runnable anticlockwiseEyeRotationStep(int count, long timeDelay, View quickView) {
        int index = random.nextInt(imageIds.length);
        imageViews = initImageView(imageIds[index], quickView);
        EyeMoveAttributes ema = getEyeMoveAtrr(EYE_MOVE.ANTICLOCKWISE);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The moves are all built before the first plays, so each
                            // sets its own image when it starts.
                            initImageView(imageIds[index], quickView);
                            ((ImageView) quickView.findViewById(R.id.icon)).setImageResource(ema.getImageId());
                            quickView.findViewById(R.id.icon).setVisibility(View.VISIBLE);
                        }
                    });
                    ViewUtils.displaySnackBarShort(quickView, ema.getMsg(), null, null);
                    try {
                        wait(2000l);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (quickView != null)
                                    quickView.findViewById(R.id.icon).setVisibility(View.INVISIBLE);
                            }
                        });
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }


                    for (int i = 0; i < count; ++i) {
                        if (isFragmentClose()) {
                            break;
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Index 4 wraps to 0, so from spot 3 the block hides spot 0.
                                    imageViews[position + 1 > 3 ? 0 : position + 1].setVisibility(View.INVISIBLE);
                                    imageViews[position].setVisibility(View.VISIBLE);
                                }
                            });

                            position--;
                            // Decrementing below 0 wraps to 3. After 20 decrements the index is
                            // back at its start value.
                            position = position < 0 ? 3 : position;
                            Utils.playRaw(R.raw.tick);
                            try {
                                wait(timeDelay);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            imageViews[position].setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        };

        return runnable;
    }

    /**
     * Hides two spots at once. It runs on the thread that builds the step, before the step plays.
     */
    private void preStep(int pos1, int pos2) {
        imageViews[pos1].setVisibility(View.INVISIBLE);
        imageViews[pos2].setVisibility(View.INVISIBLE);
    }

    /**
     * Builds a two-spot back-and-forth move. Spots prePos1 and prePos2 are hidden, and pos1 and
     * pos2 take turns being visible for count ticks.
     */
    private Runnable step(final int prePos1, final int prePos2, final int pos1, final int pos2, final int count, final long timeDelay, final View quickView) {
        // Runs immediately on the building thread, so it acts on the imageViews array from before
        // the reassignment below.
        preStep(prePos1, prePos2);
        int index = random.nextInt(imageIds.length);
        imageViews = initImageView(imageIds[index], quickView);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    try {
                        EyeMoveAttributes moveAttributes = null;
                        // The checks run in order and the last match wins. With the pairs passed
                        // from getRunnableEyeMove, (1,3,0,2) gives LEFT_TOP_RIGHT_BOTTOM,
                        // (0,2,1,3) RIGHT_TOP_LEFT_BOTTOM, (0,3,1,2) RIGHT, (1,2,0,3) LEFT,
                        // (2,3,0,1) TOP and (0,1,2,3) BOTTOM. A combination that matches none
                        // leaves moveAttributes null, and both the posted block and the snackbar
                        // call below dereference it.
                        if (prePos1 == 1 && prePos2 == 2) {
                            moveAttributes = getEyeMoveAtrr(EYE_MOVE.LEFT);
                        }
                        if (pos1 == 1 && pos2 == 2) {
                            moveAttributes = getEyeMoveAtrr(EYE_MOVE.RIGHT);
                        }
                        if (prePos1 == 1 && prePos2 == 3) {
                            moveAttributes = getEyeMoveAtrr(EYE_MOVE.LEFT_TOP_RIGHT_BOTTOM);
                        }
                        if (pos1 == 1 && pos2 == 3) {
                            moveAttributes = getEyeMoveAtrr(EYE_MOVE.RIGHT_TOP_LEFT_BOTTOM);
                        }

                        if (prePos1 == 2 && prePos2 == 3) {
                            moveAttributes = getEyeMoveAtrr(EYE_MOVE.TOP);
                        }
                        if (pos1 == 2 && pos2 == 3) {
                            moveAttributes = getEyeMoveAtrr(EYE_MOVE.BOTTOM);
                        }

                        // moveAttributes is reassigned above, so it is not effectively final.
                        // Anonymous classes can only capture effectively final locals, so this
                        // copy is what the posted block reads.
                        EyeMoveAttributes ema = moveAttributes;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                initImageView(imageIds[index], quickView);
                                ((ImageView) quickView.findViewById(R.id.icon)).setImageResource(ema.getImageId());
                                quickView.findViewById(R.id.icon).setVisibility(View.VISIBLE);
                            }
                        });
                        ViewUtils.displaySnackBarShort(quickView, ema.getMsg(), null, null);
                        try {
                            wait(2000l);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (quickView != null)
                                        quickView.findViewById(R.id.icon).setVisibility(View.INVISIBLE);
                                }
                            });

                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }

                        random.nextInt(imageIds.length);
                        for (int i = 0; i < count; ++i) {
                            if (isFragmentClose()) {
                                break;
                            } else {
                                final boolean on = toggle;
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // toggle is static and flips once per tick. With count 20
                                        // it ends where it started. An odd count would shift the
                                        // starting phase of the next step move, including moves in
                                        // other instances. on is this tick's value, taken before
                                        // the worker flips it.
                                        if (on) {
                                            imageViews[pos1].setVisibility(View.VISIBLE);
                                            imageViews[pos2].setVisibility(View.INVISIBLE);
                                        } else {
                                            imageViews[pos1].setVisibility(View.INVISIBLE);
                                            imageViews[pos2].setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                                Utils.playRaw(R.raw.tick);
                                toggle = !toggle;

                                try {
                                    wait(timeDelay);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Hides both alternating spots at the end of the move.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                imageViews[pos1].setVisibility(View.INVISIBLE);
                                imageViews[pos2].setVisibility(View.INVISIBLE);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        return runnable;
    }

    /**
     * Lists, for each line gap, the line counts to show: 45 gives 7 and 11, 30 gives 15, 25 gives
     * 9 and 22, 20 gives 30. That makes six screens in total.
     */
    private Map<Double, List<Integer>> getGapToLinesCount() {
        // LinkedHashMap keeps insertion order, so the gaps play from 45 down to 20 in the order
        // written.
        Map<Double, List<Integer>> map = new LinkedHashMap<>(5);
        map.put(45.0, new ArrayList<>());
        map.get(45.0).add(7);
        map.get(45.0).add(11);
        map.put(30.0, new ArrayList<>());
        map.get(30.0).add(15);
        map.put(25.0, new ArrayList<>());
        map.get(25.0).add(9);
        map.get(25.0).add(22);
        map.put(20.0, new ArrayList<>());
        map.get(20.0).add(30);
        return map;
    }

    /**
     * Shows six LinesView screens one after another. Each lasts 1.1 s per line, 94 lines or about
     * 103.4 s in all, before the post view.
     */
    public void initLinesExcercise(final FrameLayout parentLayout) {
        final Map<Double, List<Integer>> gapToLineCount = getGapToLinesCount();
        // Unlike the flower, leaf, star and astigmatism threads, this thread is not added to the
        // activity's task list. Its synchronized block uses the Thread object itself as the
        // monitor.
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (double gap : gapToLineCount.keySet()) {
                    if (isFragmentClose()) {
                        return;
                    }
                    for (int count : gapToLineCount.get(gap)) {
                        if (isFragmentClose()) {
                            return;
                        }
                        synchronized (this) {
                            // The view is created on the worker thread, and only the swap into the
                            // layout is posted to the main thread.
                            final LinesView linesView = new LinesView(mContext, count, gap);
                            linesView.setBackgroundColor(Color.BLACK);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    parentLayout.removeAllViews();
                                    parentLayout.addView(linesView);
                                }
                            });
                            // Screen time grows with the line count. For example, 7 lines gives
                            // (long)(7 * 1.1 * 1000) = 7700 ms and 30 lines gives 33000 ms.
                            long delay = (long) (count * 1.1d * 1000.0);

                            try {
                                wait(delay);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }

                    }

                }
                postViewFragmentMessage(bundle);
            }
        };
        thread.start();
    }

    /**
     * Shows one MultiFlowerView for 20 s and then asks for the post view. No close check runs in
     * between, so only postViewFragmentMessage's check stops it.
     */
    public void displayFlowerView(final FrameLayout parentLayout) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    final MultiFlowerView flowerView = new MultiFlowerView(mContext);
                    flowerView.setBackgroundColor(Color.WHITE);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parentLayout.removeAllViews();
                            parentLayout.addView(flowerView);
                        }
                    });
                    try {
                        wait(20000l);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    postViewFragmentMessage(bundle);
                }
            }
        });
        // As in the other registered sequences, the thread starts only when the activity and its
        // task list exist.
        if ((getActivity() != null) && (((EyeExcercise) getActivity()).getTasks() != null)) {
            ((EyeExcercise) getActivity()).getTasks().add(thread);
            thread.start();
        }

    }

    /**
     * Leaf timeline: a 2 s clockwise message, leaf positions 0..8 at 750 ms each, a 2 s
     * anticlockwise message, positions 8 down to 2, a cleared screen with a 1.5 s message, then
     * position -1 for 25 s.
     */
    private void startLeafExcercise(final FrameLayout parentLayout,
                                    final Context context) {
        // Built on the calling thread, where getString works, before the thread starts.
        final EyeMoveAttributes ema = getEyeMoveAtrr(EYE_MOVE.CLOCKWISE);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    ViewUtils.displaySnackBarShort(parentLayout, ema.getMsg(), null, null);
                    try {
                        wait(2000l);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }

                    // A closed fragment may be detached, where getString throws, so each exit
                    // returns before the next message.
                    if (isFragmentClose()) {
                        return;
                    }
                    ViewUtils.displaySnackBarShort(parentLayout, getString(R.string.follow_the_leaf), null, null);
                    // Nine frames, LeafView positions 0 through 8, 6.75 s in all.
                    for (int i = 0; i < 9; ++i) {
                        if (isFragmentClose()) {
                            return;
                        }
                        final LeafView leafView = new LeafView(context, i);
                        leafView.setBackgroundColor(Color.GRAY);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                parentLayout.removeAllViews();
                                parentLayout.addView(leafView);
                            }
                        });
                        Utils.playRaw(R.raw.tick);
                        try {
                            wait(750l);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }

                    // Built on the worker thread, so its getString call depends on the fragment
                    // still being attached at this point.
                    final EyeMoveAttributes attributes = getEyeMoveAtrr(EYE_MOVE.ANTICLOCKWISE);
                    ViewUtils.displaySnackBarShort(parentLayout, attributes.getMsg(), null, null);
                    try {
                        wait(2000l);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    // Counts back from 8 to 2, seven frames or 5.25 s. Positions 1 and 0 are not
                    // shown on the way back.
                    for (int i = 8; i > 1; --i) {
                        if (isFragmentClose()) {
                            return;
                        }
                        final LeafView leafView = new LeafView(context, i);
                        leafView.setBackgroundColor(Color.GRAY);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                parentLayout.removeAllViews();
                                parentLayout.addView(leafView);
                            }
                        });
                        Utils.playRaw(R.raw.tick);
                        try {
                            wait(750l);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                    // Clears the last leaf before the flower message.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parentLayout.removeAllViews();
                        }
                    });

                    ViewUtils.displaySnackBarLong(parentLayout, getString(R.string.watch_the_center_flower), null, null);
                    try {
                        wait(1500l);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (isFragmentClose()) {
                        return;
                    }

                    // Position -1 gets its own LeafView, which stays on screen for the final 25 s.
                    final LeafView leafView = new LeafView(context, -1);
                    leafView.setBackgroundColor(Color.GRAY);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            parentLayout.removeAllViews();
                            parentLayout.addView(leafView);
                        }
                    });
                    Utils.playRaw(R.raw.tick);
                    ViewUtils.displaySnackBarLong(parentLayout, getString(R.string.watch_the_center_flower), null, null);

                    try {
                        wait(25000l);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    postViewFragmentMessage(bundle);
                }
            }
        });
        // The thread runs only when the activity and its task list exist. It is then registered
        // before it starts.
        if ((getActivity() != null) && (((EyeExcercise) getActivity()).getTasks() != null)) {
            ((EyeExcercise) getActivity()).getTasks().add(thread);
            thread.start();
        }
    }

    /**
     * Inner, non-static class. It reads strings through the fragment's getString, so it can only
     * be built while the fragment is attached.
     */
    private class EyeMoveAttributes {
        private String msg;

        public String getMsg() {
            return msg;
        }

        public int getImageId() {
            return imageId;
        }

        private int imageId;

        /**
         * All ten EYE_MOVE constants have a case, so every instance gets both a message and an
         * image.
         */
        public EyeMoveAttributes(EYE_MOVE eye_move) {
            switch (eye_move) {
                case PALM1:
                    msg = getString(R.string.rub_your_palms);
                    imageId = R.mipmap.palm1;
                    break;
                case PALM2:
                    msg = getString(R.string.cover_your_eyes);
                    imageId = R.mipmap.eyepalm;
                    break;
                case CLOCKWISE:
                    msg = getString(R.string.clockwise_move);
                    imageId = R.mipmap.clockwise;
                    break;
                case ANTICLOCKWISE:
                    msg = getString(R.string.anticlock_move);
                    imageId = R.mipmap.anticlockwise;
                    break;
                case LEFT_TOP_RIGHT_BOTTOM:
                    msg = getString(R.string.cross_move);
                    imageId = R.mipmap.ltrb;
                    break;
                case RIGHT_TOP_LEFT_BOTTOM:
                    msg = getString(R.string.cross_move);
                    imageId = R.mipmap.lbrt;
                    break;
                // RIGHT and LEFT share the topbottom image and TOP and BOTTOM share lr. The two
                // diagonals share the cross_move text but differ in image.
                case RIGHT:
                    msg = getString(R.string.right_up_down);
                    imageId = R.mipmap.topbottom;
                    break;
                case LEFT:
                    msg = getString(R.string.left_up_down);
                    imageId = R.mipmap.topbottom;
                    break;
                case TOP:
                    msg = getString(R.string.top_left_right);
                    imageId = R.mipmap.lr;
                    break;
                case BOTTOM:
                    msg = getString(R.string.bottom_left_right);
                    imageId = R.mipmap.lr;
                    break;
            }
        }
    }

    /**
     * Short-toast form of the overload below.
     */
    private void displayMoveChangeMsg(EYE_MOVE eye_move, View quickView) {
        displayMoveChangeMsg(eye_move, quickView, false);
    }

    /**
     * Posts to the main thread, where it builds the attributes, shows the move's image in the icon
     * view when quickView is non-null, and toasts the message.
     */
    private void displayMoveChangeMsg(final EYE_MOVE eye_move, final View quickView, final boolean isLong) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final EyeMoveAttributes ema = getEyeMoveAtrr(eye_move);
                if (quickView != null) {
                    final ImageView imageView = quickView.findViewById(R.id.icon);
                    imageView.setImageResource(ema.getImageId());
                    quickView.findViewById(R.id.icon).setVisibility(View.VISIBLE);
                }

                Toast.makeText(mContext, ema.getMsg(), isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns a new instance on each call, so each call runs getString again.
     */
    private EyeMoveAttributes getEyeMoveAtrr(EYE_MOVE eye_move) {
        return new EyeMoveAttributes(eye_move);
    }

    /**
     * Moves a star image along arc points for 120 ticks of 800 ms, 96 s in all, over the StarView
     * added by initEyeStarExcercise.
     */
    private void drawStarPoints(final FrameLayout parentLayout) {
        int height = Utils.getScreenHeight(mContext);
        int width = Utils.getScreenWidth(mContext);
        // Builds the arc points from the screen height and width, passing half the width as the
        // last argument.
        pts = Utils.getStarArcPoints(22.5f, 0.0f, height, width, width / 2);
        // Indexing pts[12] requires getStarArcPoints to return at least 13 points.
        initPoint = pts[12];
        // The bitmap is decoded once and shared by every star ImageView the loop creates.
        final Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.star);
        final int size = Utils.dpTopx(ViewConfig.STAR_SIZE, parentLayout.getContext());
        // The star is placed 20 dp up and to the left of each arc point.
        final int margin = Utils.dpTopx(20.0f, parentLayout.getContext());
        Toast.makeText(mContext, getString(R.string.follow_the_star), Toast.LENGTH_LONG).show();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    for (int i = 0; i < 120; ++i) {
                        if (isFragmentClose()) {
                            break;
                        }
                        final Context context = mContext;
                        final ImageView starView = new ImageView(context);
                        starView.setImageBitmap(bitmap);

                        // The layout params are computed from initPoint before it advances below,
                        // so each tick shows the point current at that tick.
                        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
                        params.leftMargin = (int) initPoint.X - margin;
                        params.topMargin = (int) initPoint.Y - margin;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // Removes the previous star at child 1, leaving drawView at
                                    // child 0. Any exception here, such as when no star exists
                                    // yet, is caught so the new star is still added.
                                    parentLayout.removeViewAt(1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Utils.playRaw(R.raw.tick);
                                parentLayout.addView(starView, params);
                            }
                        });
                        // Advances the shared static point on the worker thread once this tick's
                        // star has been posted.
                        initPoint = Utils.getNextStarPointF(initPoint, pts);

                        try {
                            wait(800l);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                    postViewFragmentMessage(bundle);
                }
            }
        });
        // The star thread runs only when the activity and its task list exist. It is registered
        // first.
        if ((getActivity() != null) && (((EyeExcercise) getActivity()).getTasks() != null)) {
            ((EyeExcercise) getActivity()).getTasks().add(thread);
            thread.start();
        }
    }
}

/*
 * Each test opens an exercise the way a user does, from an Exercises row or the quick workout
 * button, and drives it with next taps. It judges the result by what appears: texts gathered into
 * seen while polling, custom views found by type, sound setups counted in ticks, toasts, dialogs
 * and loaded pages. The start helper sets the shared controller and exercise fields that the other
 * helpers read. Teardown backs out of any open exercise and waits until no exercise thread is
 * left, so none run on into the next test.
 */
package com.alretec.eyebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alretec.eyebooster.customviews.LeafView;
import com.alretec.eyebooster.customviews.LinesView;
import com.alretec.eyebooster.customviews.MirrorView;
import com.alretec.eyebooster.customviews.MultiFlowerView;
import com.alretec.eyebooster.customviews.StarView;
import com.alretec.eyebooster.fragments.PostviewFragment;
import com.alretec.eyebooster.fragments.PreviewFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The Exercises tab's rows and the quick workout, run as a user runs them. The exercises time
 * themselves with waits on their own threads, which run in real time: the tests poll with a bound
 * while the main looper keeps pace, and where a run would take minutes they end each wait early
 * (an interrupt, which the exercise code takes as the wait's end).
 */
@RunWith(RobolectricTestRunner.class)
public class ExercisesTest {

    /**
     * Raised each time a player asks for media info, so a nonzero value shows that a sound step
     * ran.
     */
    private final AtomicInteger ticks = new AtomicInteger();
    /**
     * Holds every text seen shown at any poll, so a step that shows only briefly is still caught.
     * Tests clear it when they want a later step's texts only.
     */
    private final Set<String> seen = new HashSet<>();
    private ActivityController<EyeExcercise> controller;
    private EyeExcercise exercise;

    @Before
    public void countSounds() {
        // Every source becomes a 100 ms clip with no preparation delay, so sounds end quickly.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ticks.incrementAndGet();
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    @After
    public void leave() throws Exception {
        // Back is what stops an exercise's work. It is skipped when the test already ended the
        // screen.
        if (exercise != null && !exercise.isFinishing()) {
            exercise.onBackPressed();
        }
        // Skipping waits lets teardown take seconds rather than the exercise's full length.
        run(() -> exerciseThreads().isEmpty(), 30000, true);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The main screen's Exercises tab, as a user opens it. */
    private static RecyclerView exerciseRows() throws Exception {
        Activity main = MainActivityTest.launch();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Fragments added by the pager's adapter are tagged android:switcher:<pager
        // id>:<position>, so position 1 is the Exercises tab.
        return main.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.content_frame + ":1")
                .getView().findViewById(R.id.vertical_recycler_view);
    }

    /** Taps the row's start button and returns the intent it starts. */
    private static Intent tapRow(String title) throws Exception {
        RecyclerView rows = exerciseRows();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // A row off screen has no view holder until it is scrolled to and laid out, hence the
            // scroll and idle before each lookup.
            rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            TextView rowTitle = row.findViewById(R.id.title);
            // Rows with no title view are passed over.
            if (rowTitle != null && title.equals(rowTitle.getText().toString())) {
                row.findViewById(R.id.CTA).performClick();
                // The click only records the intent, and tests launch it themselves through start.
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + title);
    }

    private EyeExcercise start(Intent intent) {
        // Checks that the row led to the exercise screen, then builds the screen from that same
        // intent, extras included.
        assertEquals(EyeExcercise.class.getName(), intent.getComponent().getClassName());
        // setup runs create through resume and makes the window visible, so views are measured and
        // shown.
        controller = Robolectric.buildActivity(EyeExcercise.class, intent).setup();
        exercise = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return exercise;
    }

    /** Checks the preview on screen: its texts and an image. */
    private void assertPreview(String... texts) {
        PreviewFragment preview = (PreviewFragment) exercise.getFragmentManager().findFragmentByTag("preview");
        // Requires the preview to be both present and visible, so a preview that is kept but
        // hidden fails.
        assertTrue(preview != null && preview.isVisible());
        List<String> shown = MainActivityTest.texts(preview.getView(), new ArrayList<>());
        for (String t : texts) {
            assertTrue(t + " in " + shown, shown.contains(t));
        }
        ViewGroup images = preview.getView().findViewById(R.id.images);
        // The first image must carry a drawable, and an empty container fails here on a null
        // child.
        assertNotNull(((ImageView) images.getChildAt(0)).getDrawable());
    }

    private void next() {
        exercise.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View view, Set<String> out) {
        // isShown needs the view and all its ancestors visible, so texts on hidden layers are not
        // collected.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private <T extends View> T find(Class<T> type) {
        return find(exercise.getWindow().getDecorView(), type);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first in child order and returns the first shown match, or null.
        if (type.isInstance(view) && view.isShown()) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The live threads that run an exercise's steps. */
    private static List<Thread> exerciseThreads() {
        List<Thread> out = new ArrayList<>();
        // A thread counts as an exercise thread if any frame belongs to ExerciseFragment. The
        // prefix also covers its nested and lambda classes.
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.alretec.eyebooster.fragments.ExerciseFragment")) {
                    out.add(thread);
                    // This return leaves only this thread's lambda, and the loop moves on to the
                    // next thread.
                    return;
                }
            }
        });
        return out;
    }

    /**
     * Polls until done holds (at most millis of real time), moving the main looper's clock along.
     * With skipWaits, an exercise thread waiting out a step is woken at once.
     */
    private void run(BooleanSupplier done, long millis, boolean skipWaits) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Each round moves the main looper's clock 50 ms, running UI work that the exercise
            // threads posted, delayed posts included.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (exercise != null) {
                collect(exercise.getWindow().getDecorView(), seen);
            }
            if (done.getAsBoolean()) {
                return;
            }
            // On timeout the message lists every text seen, which shows how far the exercise got.
            assertTrue("timed out; seen " + seen, System.currentTimeMillis() < end);
            if (skipWaits) {
                for (Thread thread : exerciseThreads()) {
                    StackTraceElement[] stack = thread.getStackTrace();
                    // Only a timed wait whose top frame is Object, that is Object.wait, gets
                    // interrupted. A Thread.sleep tops out in Thread, so those threads are left
                    // alone.
                    if (thread.getState() == Thread.State.TIMED_WAITING && stack.length > 0
                            && stack[0].getClassName().equals("java.lang.Object")) {
                        thread.interrupt();
                    }
                }
                // In skip mode a short pause keeps the loop quick. Otherwise 50 ms lets the
                // real-time waits pass.
                Thread.sleep(5);
            } else {
                Thread.sleep(50);
            }
        }
    }

    private void await(BooleanSupplier done) throws Exception {
        // Allows 15 s of real time without skipping, enough for checks on an exercise's first
        // steps.
        run(done, 15000, false);
    }

    private PostviewFragment endPage() {
        PostviewFragment end = (PostviewFragment) exercise.getFragmentManager().findFragmentByTag("postview");
        // Returns null unless the end page is both added and visible, so callers can poll on it.
        return end != null && end.isVisible() ? end : null;
    }

    @Test
    public void palmingRowOpensItsPreviewAndNextStartsRubbingPalms() throws Exception {
        start(tapRow(text(R.string.palming)));
        assertPreview(text(R.string.palming), text(R.string.DescriptionHeading),
                text(R.string.palmingDescription1), text(R.string.BenefitHeading), text(R.string.palmingBenefit));
        next();
        // The page is checked only after both the step's text and a sound have appeared.
        await(() -> seen.contains(text(R.string.rub_your_palms)) && ticks.get() > 0);
        WebView page = exercise.findViewById(R.id.webviewId);
        assertEquals("file:///android_asset/web.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void blinkingRowOpensItsPreviewAndNextStartsBlinkingWithBreaths() throws Exception {
        start(tapRow(text(R.string.blinking)));
        assertPreview(text(R.string.blinking), text(R.string.blinkDescription1),
                text(R.string.blindTestDescription3), text(R.string.BenefitHeading));
        next();
        await(() -> seen.contains(text(R.string.keep_blink_deep_breaths)) && seen.contains(text(R.string.breath_in)));
        assertEquals("file:///android_asset/blink.html", shadowOf((WebView) exercise.findViewById(R.id.webviewId)).getLastLoadedUrl());
        assertTrue(ticks.get() > 0);
    }

    @Test
    public void zigzagRowOpensItsPreviewAndNextMovesTheDotsClockwise() throws Exception {
        start(tapRow(text(R.string.zigzag)));
        assertPreview(text(R.string.zigzag), text(R.string.zigzagDescription1));
        next();
        int[] dots = {R.id.image1, R.id.image2, R.id.image3, R.id.image4};
        await(() -> {
            for (int dot : dots) {
                // Passes once any of the four dots is visible and the clockwise text and a sound
                // have been seen.
                if (exercise.findViewById(dot).getVisibility() == View.VISIBLE) {
                    return seen.contains(text(R.string.clockwise_move)) && ticks.get() > 0;
                }
            }
            return false;
        });
        // getCreatedFromResId tells which resource the shown icon was built from.
        assertEquals(R.mipmap.clockwise, shadowOf(((ImageView) exercise.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void flowerRowOpensItsPreviewAndNextShowsTheFlowers() throws Exception {
        start(tapRow(text(R.string.flower)));
        assertPreview(text(R.string.DescriptionHeading), text(R.string.flowerDescription1));
        next();
        await(() -> find(MultiFlowerView.class) != null);
    }

    @Test
    public void leafRowOpensItsPreviewAndNextMovesTheLeaf() throws Exception {
        start(tapRow(text(R.string.leaf)));
        assertPreview(text(R.string.leaf), text(R.string.leafDescription1));
        next();
        await(() -> find(LeafView.class) != null && ticks.get() > 0);
        assertTrue(seen.toString(), seen.contains(text(R.string.clockwise_move)));
    }

    @Test
    public void starRowOpensItsPreviewAndNextMovesTheStar() throws Exception {
        start(tapRow(text(R.string.star)));
        assertPreview(text(R.string.star), text(R.string.starDescription1));
        next();
        // Checked right after next and before any polling, because a later toast would replace
        // this one as the latest.
        assertEquals(text(R.string.follow_the_star), ShadowToast.getTextOfLatestToast());
        // The star view must already be shown after next. The wait is then for an ImageView added
        // as the parent's second child.
        ViewGroup frame = (ViewGroup) find(StarView.class).getParent();
        await(() -> frame.getChildCount() == 2 && frame.getChildAt(1) instanceof ImageView && ticks.get() > 0);
    }

    @Test
    public void convergeDivergeRowAsksFirstThenRunsInLandscape() throws Exception {
        start(tapRow(text(R.string.cd)));
        assertPreview(text(R.string.DescriptionHeading), text(R.string.cdDescription1));
        next();
        // This row asks first, so no exercise fragment exists until the dialog is answered.
        assertNull(exercise.getFragmentManager().findFragmentByTag("exFrag"));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> asked = MainActivityTest.texts(ask.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(asked.toString(), asked.contains(text(R.string.hi)) && asked.contains(text(R.string.landscape_msg)));
        // Accepting the dialog requests landscape and raises the rotate toast.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, exercise.getRequestedOrientation());
        assertEquals(text(R.string.rotate_device_90), ShadowToast.getTextOfLatestToast());

        // The phone turns: the same screen goes on with the exercise, no preview comes back.
        RuntimeEnvironment.setQualifiers("land");
        Configuration land = new Configuration(exercise.getResources().getConfiguration());
        // Delivers the current configuration with the land qualifier as a change. The same
        // instance must remain, so the turn is not handled by recreating the activity.
        controller.configurationChange(land);
        assertTrue(controller.get() == exercise);
        await(() -> find(MirrorView.class) != null && seen.contains(text(R.string.bring_device_nose_level)));
        // A shown Button here would mean the preview's buttons came back.
        assertNull("no preview buttons", find(Button.class));
    }

    @Test
    public void linesRowOpensItsPreviewAndNextShowsLinesToCount() throws Exception {
        start(tapRow(text(R.string.lines)));
        assertPreview(text(R.string.DescriptionHeading), text(R.string.lineCountDescription1));
        next();
        await(() -> find(LinesView.class) != null);
    }

    @Test
    public void moreRowOpensTheStorePage() throws Exception {
        Intent store = tapRow(text(R.string.more));
        // The store page is opened through a view intent aimed at the app's store listing.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.alretec.eyebooster", store.getDataString());
    }

    @Test
    public void flowerRunsToItsEndPageWhereRepeatReopensThePreviewAndDoneGoesBack() throws Exception {
        start(tapRow(text(R.string.flower)));
        next();
        // The flower stays for its 20 s in real time.
        run(() -> endPage() != null, 40000, false);
        Button repeat = endPage().getView().findViewById(R.id.repeat);
        Button done = endPage().getView().findViewById(R.id.continueme);
        assertEquals(View.VISIBLE, repeat.getVisibility());
        assertEquals(text(R.string.done), done.getText().toString());

        repeat.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Repeat takes the end page away and brings back the preview. The second run then skips
        // its waits.
        assertNull(endPage());
        assertPreview(text(R.string.flowerDescription1));
        next();
        run(() -> endPage() != null, 15000, true);
        endPage().getView().findViewById(R.id.continueme).performClick();
        // For a single exercise, done finishes the screen.
        assertTrue(exercise.isFinishing());
    }

    @Test
    public void quickWorkoutRunsPalmingZigzagAndStarThroughTheEndPage() throws Exception {
        Activity main = MainActivityTest.launch();
        main.findViewById(R.id.eye_button).performClick();
        // The quick workout button starts the exercise screen, and its intent is launched here
        // just like a row's.
        start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        int[] titles = {R.string.palming, R.string.zigzag, R.string.star};
        int[] firstSteps = {R.string.rub_your_palms, R.string.clockwise_move, R.string.follow_the_star};
        for (int i = 0; i < 3; i++) {
            assertPreview(text(titles[i]));
            next();
            // Cleared so that each exercise's first step is looked for in its own run only.
            seen.clear();
            int step = firstSteps[i];
            run(() -> endPage() != null, 30000, true);
            // The first step may show only as a toast, as the star's does, so either source
            // counts.
            assertTrue(seen.toString(), seen.contains(text(step)) || text(step).equals(ShadowToast.getTextOfLatestToast()));
            View end = endPage().getView();
            // Inside the workout the end page hides repeat. Its button reads continue until the
            // third exercise, where it reads done and closes the screen.
            assertEquals(View.GONE, end.findViewById(R.id.repeat).getVisibility());
            assertEquals(text(i < 2 ? R.string.continueme : R.string.done),
                    ((Button) end.findViewById(R.id.continueme)).getText().toString());
            end.findViewById(R.id.continueme).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(exercise.isFinishing());
    }

    @Test
    public void anIntentWithoutExtrasOpensThePreview() {
        // An intent with no extras still lands on a preview.
        exercise = Robolectric.buildActivity(EyeExcercise.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(exercise.getFragmentManager().findFragmentByTag("preview"));
    }

    @Test
    public void leavingTheLeafWithoutBackStopsTheWorkWithoutACrash() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Crashes on other threads reach the default handler, so they are collected here instead
        // of ending the run. The old handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            start(tapRow(text(R.string.leaf)));
            next();
            await(() -> find(LeafView.class) != null);
            // Taken before destroy, so the test can check that this same executor was shut down.
            ThreadPoolExecutor executor = exercise.getSingleThreadExecutor();
            // the task is removed: the screen is destroyed with no back press
            controller.pause().stop().destroy();
            assertTrue(executor.isShutdown());
            // Waits are skipped so that leftover threads end quickly, and no crash may have been
            // collected.
            run(() -> exerciseThreads().isEmpty(), 30000, true);
            assertEquals("[]", crashes.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void backStopsTheWorkAndNoEndPageFollows() throws Exception {
        // zigzag runs on the screen's executor, the star on a thread the screen tracks, and
        // palming on a thread of its own that sees the screen closed at its next step.
        for (String row : new String[]{text(R.string.zigzag), text(R.string.star), text(R.string.palming)}) {
            seen.clear();
            start(tapRow(row));
            next();
            await(() -> ticks.get() > 0);
            ThreadPoolExecutor executor = exercise.getSingleThreadExecutor();
            // Copied before back, since the screen's list may change while it stops those threads.
            List<Thread> tracked = new ArrayList<>(exercise.getTasks());
            exercise.onBackPressed();
            assertTrue(exercise.isFinishing());
            // Back must stop the executor's task within 5 s, and every tracked thread must die as
            // well.
            assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
            for (Thread thread : tracked) {
                thread.join(5000);
                assertFalse(thread.isAlive());
            }
            run(() -> exerciseThreads().isEmpty(), 30000, true);
            // Five more seconds of looper time let any delayed post run, and none of them may
            // bring up the end page.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertNull(row, endPage());
            // Reset so the next row's wait for a sound counts only its own.
            ticks.set(0);
        }
    }
}

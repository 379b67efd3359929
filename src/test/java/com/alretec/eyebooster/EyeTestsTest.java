/*
 * Drives the app's eye tests under Robolectric the way a user reaches them: the launcher screen
 * opens, the row with a given title is clicked, the intent it starts is built into an activity,
 * and the preview's start button is pressed. The helpers share one main looper. Every click is
 * followed by idle so that posted work runs before anything is checked. Plate tests then find
 * their pages through the activity's fragment manager. The astigmatism tests poll with waitFor
 * while the activity's worker thread steps through its messages, and they interrupt that thread to
 * cut each step's wait short.
 */
package com.alretec.eyebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alretec.eyebooster.adapters.ColorPlatePagerAdapter;
import com.alretec.eyebooster.fragments.BlindTestCaseViewFragment;
import com.alretec.eyebooster.pager.LockableViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import nl.dionsegijn.konfetti.KonfettiView;

/** The eye tests of the Tests tab, each started from its row as a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class EyeTestsTest {

    /**
     * Moves the paused main looper's clock 50 ms ahead and runs whatever falls due, so posted work
     * and short delays run; a longer delay needs repeated calls, which waitFor makes.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Resolves against the running application, so expected texts follow the same resources and
     * qualifiers the app itself uses.
     */
    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Searches the activity's whole window, so texts of the preview, the pager and its surrounding
     * controls all count.
     */
    static List<String> shown(Activity activity) {
        return MainActivityTest.texts(activity.getWindow().getDecorView(), new ArrayList<>());
    }

    /** Launches the app, clicks the Tests tab row with this title and returns the activity it starts. */
    static Intent clickRow(String title) throws Exception {
        // Every RecyclerView in the launcher's window is searched in tree order. Each position is
        // scrolled into place and laid out first, because a row far down has no view holder until
        // then; a holder that is still null is skipped.
        Activity main = MainActivityTest.launch();
        List<RecyclerView> lists = new ArrayList<>();
        collect(main.getWindow().getDecorView(), lists);
        for (RecyclerView list : lists) {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                idle();
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
                TextView text = row == null ? null : row.itemView.findViewById(R.id.title);
                if (text != null && title.contentEquals(text.getText())) {
                    // The click goes to the row's mainLinear child rather than to the item view
                    // itself.
                    row.itemView.findViewById(R.id.mainLinear).performClick();
                    // Takes the intent off the application's queue of started activities, or
                    // returns null if the click started nothing.
                    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
            }
        }
        // fail throws, so the return below only satisfies the compiler.
        fail("no row " + title);
        return null;
    }

    /**
     * Depth-first and stops at the first RecyclerView on each branch, so a list nested inside
     * another list's rows is never collected.
     */
    static void collect(View view, List<RecyclerView> out) {
        if (view instanceof RecyclerView) {
            out.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Opens the row's EyeExcercise, checks its preview and presses the preview's start button. */
    static EyeExcercise startFromPreview(String title, int description) throws Exception {
        // Callers that need to pause or resume the activity use previewStarted instead, which
        // keeps the controller.
        return previewStarted(title, description).get();
    }

    static ActivityController<EyeExcercise> previewStarted(String title, int description) throws Exception {
        Intent intent = clickRow(title);
        assertEquals(EyeExcercise.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible, so the preview is
        // laid out before its texts are read.
        ActivityController<EyeExcercise> controller = Robolectric.buildActivity(EyeExcercise.class, intent).setup();
        EyeExcercise activity = controller.get();
        idle();
        List<String> preview = shown(activity);
        // The preview must show the row's description and offer a start button on next; the shown
        // texts are the failure message.
        assertTrue(preview.toString(), preview.contains(str(description)));
        Button start = activity.findViewById(R.id.next);
        assertEquals(str(R.string.start_test), start.getText().toString());
        start.performClick();
        idle();
        return controller;
    }

    /**
     * Only fragments the manager holds right now are searched, matched by their "pos" argument;
     * fails when no plate fragment has that position.
     */
    static BlindTestCaseViewFragment plate(EyeExcercise activity, int position) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BlindTestCaseViewFragment && f.getArguments().getInt("pos") == position) {
                return (BlindTestCaseViewFragment) f;
            }
        }
        fail("no plate at " + position);
        return null;
    }

    /**
     * Returns the view of the first score fragment the manager holds, or null when none is
     * attached yet.
     */
    static View scorePage(EyeExcercise activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ColorPlatePagerAdapter.ScoreFragment) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Radio ids in answer order, so the 1-based answer n is RADIOS[n - 1].
     */
    static final int[] RADIOS = {R.id.radio1, R.id.radio2, R.id.radio3};

    /** Picks the plate's right answer, or the next one when wrong, as the user taps it. */
    static void answer(EyeExcercise activity, int position, boolean right) {
        BlindTestCaseViewFragment page = plate(activity, position);
        int ans = page.getArguments().getInt("ans");
        // A wrong answer takes RADIOS[ans % 3], the next radio with wrap-around: ans 1 picks
        // radio2, ans 3 picks radio1. For ans 1 to 3 this is never the right one.
        page.getView().findViewById(RADIOS[right ? ans - 1 : ans % 3]).performClick();
    }

    static void click(EyeExcercise activity, int id) {
        // Searches from the pager's parent, so an id that is also used elsewhere in the window,
        // such as the preview's next button, resolves to the control beside the pager.
        View swipe = (View) activity.findViewById(R.id.lockPager).getParent();
        swipe.findViewById(id).performClick();
        idle();
    }

    /** Each plate test: row, preview, every plate answered right and checked, then a passing score with confetti. */
    @Test
    public void everyPlateTestRunsFromItsRowToAPassingScore() throws Exception {
        // Columns: row title, preview description, question shown on each plate, and the adapter's
        // page count, which holds the plates plus one score page.
        Object[][] tests = {
                {R.string.blindtest, R.string.blindTestDescription1, R.string.btestques, 39},
                {R.string.blindtestAnimal, R.string.animalBlindTestDescription1, R.string.btestques_anim, 12},
                {R.string.blindtestShape, R.string.shapeBlindTestDescription1, R.string.btestques_shape, 16},
                {R.string.blindtestColor, R.string.colorBlindTestDescription1, R.string.btestques_color, 4},
        };
        for (Object[] test : tests) {
            EyeExcercise activity = startFromPreview(str((Integer) test[0]), (Integer) test[1]);
            LockableViewPager pager = activity.findViewById(R.id.lockPager);
            int pages = (Integer) test[3];
            assertEquals(pages, pager.getAdapter().getCount());
            // Stops one short of the count because the last page is the score page, not a plate.
            for (int i = 0; i < pages - 1; i++) {
                assertEquals(i, pager.getCurrentItem());
                View page = plate(activity, i).getView();
                assertEquals(str((Integer) test[2]), ((TextView) page.findViewById(R.id.description)).getText().toString());
                assertNotNull(((ImageView) page.findViewById(R.id.imagePlate)).getDrawable());
                answer(activity, i, true);
                // Checking must reveal both the normal and the deficient reading of the plate.
                page.findViewById(R.id.check).performClick();
                assertEquals(View.VISIBLE, page.findViewById(R.id.normal).getVisibility());
                assertFalse(((TextView) page.findViewById(R.id.normal)).getText().toString().isEmpty());
                assertFalse(((TextView) page.findViewById(R.id.defic)).getText().toString().isEmpty());
                click(activity, R.id.next);
            }
            View score = scorePage(activity);
            assertEquals(pages - 1, pager.getCurrentItem());
            // every plate counts, the last one too
            assertEquals((pages - 1) + "/" + (pages - 1), ((TextView) score.findViewById(R.id.scoreId)).getText().toString());
            assertEquals(str(R.string.passed), ((TextView) score.findViewById(R.id.msg)).getText().toString());
            assertTrue(((KonfettiView) score.findViewById(R.id.viewKonfetti)).isActive());
            // Finishing lets the next row of the table start from a freshly launched main screen.
            activity.finish();
        }
    }

    /** Astigmatism: preview, the chart with its four steps, the question; yes offers the store page, no goes back. */
    @Test
    public void astigmatismTestAsksAndOffersTheStorePage() throws Exception {
        EyeExcercise activity = startFromPreview(str(R.string.astigmat), R.string.astigDescription1);
        ImageView chart = activity.findViewById(R.id.imageId);
        assertEquals(R.mipmap.astigmirror, shadowOf(chart.getDrawable()).getCreatedFromResId());
        int[] steps = {R.string.astig_msg1, R.string.astig_msg_2, R.string.astig_msg_3, R.string.astig_msg_4};
        // The activity's first task is the thread that shows the chart's messages one after
        // another.
        Thread worker = activity.getTasks().get(0);
        for (int step : steps) {
            waitFor(() -> shown(activity).contains(str(step)));
            // Ends this step's 10-second wait, which the test does not sit through.
            worker.interrupt();
        }
        waitFor(() -> shown(activity).contains(str(R.string.astigQuiz)));
        Button yes = activity.findViewById(R.id.repeat);
        Button no = activity.findViewById(R.id.continueme);
        assertEquals(str(R.string.yes), yes.getText().toString());
        assertEquals(str(R.string.no), no.getText().toString());

        // Yes opens a dialog; its positive button must start a view intent for the store page.
        yes.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.alretec.eyebooster", store.getDataString());

        // No finishes the activity straight away, with no dialog.
        no.performClick();
        assertTrue(activity.isFinishing());
    }

    /** Left during a chart step for longer than the step, the test goes on with the next step once back. */
    @Test
    public void astigmatismStepPausedPastItsTimeGoesOnAfterResume() throws Exception {
        // Keeps the controller so the test can take the activity through pause, stop, restart and
        // resume.
        ActivityController<EyeExcercise> phone = previewStarted(str(R.string.astigmat), R.string.astigDescription1);
        EyeExcercise activity = phone.get();
        Thread worker = activity.getTasks().get(0);
        waitFor(() -> shown(activity).contains(str(R.string.astig_msg1)));
        phone.pause().stop();
        // Ends the first step's 10-second wait while the app is away.
        worker.interrupt();
        // WAITING means the worker blocked without a timeout while the app was stopped, instead of
        // moving on to the next step.
        waitFor(() -> worker.getState() == Thread.State.WAITING);
        // Coming back must wake the worker so that it shows the second step.
        phone.restart().resume();
        waitFor(() -> shown(activity).contains(str(R.string.astig_msg_2)));
    }

    /**
     * Checks before each round and returns at once if the condition already holds. Otherwise it
     * runs up to 500 rounds of 20 ms of real sleep, which lets worker threads run, and 50 ms of
     * looper time, which runs what they post: about 10 s real and 25 s looper time before the
     * final assert fails.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void astigmatismTest2GoesThroughEveryChartToTheAdvice() throws Exception {
        chartTest(R.string.astigmat2, R.string.ast_test2, AstigmatismTest.class, R.string.astig_suggestion,
                R.drawable.ast1, R.drawable.ast2, R.drawable.ast3, R.drawable.ast4, R.drawable.ast5);
    }

    @Test
    public void amslerGridTestGoesThroughEveryChartToTheAdvice() throws Exception {
        chartTest(R.string.amsler_test, R.string.amsler_grid_test, AmslerGridTest.class, R.string.amsler_grid_suggestion,
                R.drawable.grid1, R.drawable.grid2, R.drawable.grid3, R.drawable.grid4, R.drawable.grid5);
    }

    static void chartTest(int row, int instruction, Class<? extends Activity> type, int advice, int... charts) throws Exception {
        // The host EyeExcercise must finish itself on start and hand over to the chart activity
        // through the next started intent.
        EyeExcercise host = startFromPreview(str(row), instruction);
        assertTrue(host.isFinishing());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity test = Robolectric.buildActivity(type, intent).setup().get();
        TextView text = test.findViewById(R.id.test_instructions);
        ImageView image = test.findViewById(R.id.imageView);
        Button next = test.findViewById(R.id.next);
        assertEquals(str(instruction), text.getText().toString());
        // Each chart is checked and then advanced with no idle in between, so every click must
        // change the image within the click itself.
        for (int chart : charts) {
            assertEquals(chart, shadowOf(image.getDrawable()).getCreatedFromResId());
            next.performClick();
        }
        // After the last chart the instruction text turns into the advice and the button reads
        // done; only the click after that finishes the activity.
        assertEquals(str(advice), text.getText().toString());
        assertEquals(str(R.string.done), next.getText().toString());
        assertFalse(test.isFinishing());
        next.performClick();
        assertTrue(test.isFinishing());
    }
}

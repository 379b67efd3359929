/*
 * Drives the colour-plate pager of EyeExcercise through the Prev/Next buttons and each plate's
 * check button, and checks the pass rule on ScoreFragment. The first test runs one session in
 * order, and each step relies on the state the one before it left. The toast count adds up across
 * steps, the answers stay on their plates, and the score page sums the last pick made on each
 * plate. The second test builds ScoreFragment alone in a bare host. It feeds the score and total
 * as arguments and reads back the score text, the message and whether the konfetti view is active.
 */
package com.alretec.eyebooster;

import static com.alretec.eyebooster.EyeTestsTest.answer;
import static com.alretec.eyebooster.EyeTestsTest.click;
import static com.alretec.eyebooster.EyeTestsTest.plate;
import static com.alretec.eyebooster.EyeTestsTest.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alretec.eyebooster.adapters.ColorPlatePagerAdapter;
import com.alretec.eyebooster.pager.LockableViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import nl.dionsegijn.konfetti.KonfettiView;

/** The rules the plate tests rest on, driven through the colour plates (three plates and the score). */
@RunWith(RobolectricTestRunner.class)
public class PlatePagerTest {

    @Test
    public void nextWaitsForAnAnswerAndEachPlateKeepsItsLastAnswer() throws Exception {
        // Opens the colour test from its preview, using the colour test's title and first
        // description string.
        EyeExcercise activity = EyeTestsTest.startFromPreview(str(R.string.blindtestColor), R.string.colorBlindTestDescription1);
        LockableViewPager pager = activity.findViewById(R.id.lockPager);
        // Previous and next are found in the pager's parent, not inside a page, so they stay the
        // same views while the pages change.
        View swipe = (View) pager.getParent();
        View previous = swipe.findViewById(R.id.previous);
        View next = swipe.findViewById(R.id.next);
        // The first plate's view is kept and reused after the page moves away and back, so its
        // check button and texts can be read later.
        View page = plate(activity, 0).getView();
        assertEquals(View.GONE, previous.getVisibility());

        // check and next without an answer: a toast each, nothing revealed, no move
        page.findViewById(R.id.check).performClick();
        // Toast counts add up over the whole test: 1 after check, 2 after next, and still 2 once a
        // kept answer lets next through.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(str(R.string.select_option), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.normal).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.radio).getVisibility());
        click(activity, R.id.next);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(0, pager.getCurrentItem());

        // a wrong pick changed to the right one: check reveals both texts and hides the answers
        answer(activity, 0, false);
        answer(activity, 0, true);
        page.findViewById(R.id.check).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.normal).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.defic).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.radio).getVisibility());
        click(activity, R.id.next);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, previous.getVisibility());

        // previous goes back; the first plate's answer is kept, so next moves on again at once
        click(activity, R.id.previous);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, previous.getVisibility());
        click(activity, R.id.next);
        assertEquals(1, pager.getCurrentItem());
        // The count stays at 2, so the move to plate 1 happened without a new "select option"
        // toast.
        assertEquals(2, ShadowToast.shownToastCount());

        // one wrong plate, then the last plate leads to the score page
        answer(activity, 1, false);
        click(activity, R.id.next);
        answer(activity, 2, true);
        click(activity, R.id.next);
        // Plates are items 0 to 2, so item 3 is the score page, where both buttons are hidden.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.GONE, previous.getVisibility());
        View score = EyeTestsTest.scorePage(activity);
        // The score is 2/3: plate 0 is right by its last pick, plate 1 is wrong and plate 2 is
        // right; 2/3 is about 67%, so the fail message shows and no konfetti runs.
        assertEquals("2/3", ((TextView) score.findViewById(R.id.scoreId)).getText().toString());
        assertEquals(str(R.string.cbtresultmsg), ((TextView) score.findViewById(R.id.msg)).getText().toString());
        assertFalse(((KonfettiView) score.findViewById(R.id.viewKonfetti)).isActive());
    }

    @Test
    public void onlyAScoreAboveNinetyPercentPasses() {
        // 35/38 is about 92.1% and passes; 34/38 is about 89.5% and fails.
        assertResult(35, 38, true);
        assertResult(34, 38, false);
        // 9/10 is exactly 90% and fails, so the bound is strictly above 90%.
        assertResult(9, 10, false);
        // 0/0 still renders as "0/0" with the fail message and no konfetti.
        assertResult(0, 0, false);
    }

    private void assertResult(int score, int total, boolean passed) {
        // A bare FragmentActivity hosts the fragment, so the pass rule is tested apart from the
        // pager and the plates.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ColorPlatePagerAdapter.ScoreFragment page = new ColorPlatePagerAdapter.ScoreFragment();
        Bundle args = new Bundle();
        // The argument keys "SCORE" and "TOTAL" must match the keys ScoreFragment reads.
        args.putInt("SCORE", score);
        args.putInt("TOTAL", total);
        page.setArguments(args);
        // commitNow attaches the fragment at once, so getView below is not null without running
        // the looper.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View view = page.getView();
        assertEquals(score + "/" + total, ((TextView) view.findViewById(R.id.scoreId)).getText().toString());
        assertEquals(str(passed ? R.string.passed : R.string.cbtresultmsg), ((TextView) view.findViewById(R.id.msg)).getText().toString());
        assertEquals(passed, ((KonfettiView) view.findViewById(R.id.viewKonfetti)).isActive());
    }
}

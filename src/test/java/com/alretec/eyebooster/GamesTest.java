/*
 * Tests the rows of the Games tab under Robolectric on a fixed 411 by 891 dp xxhdpi screen, so the
 * pagers always lay out at the same width. clickGameRow launches the app, selects the third tab,
 * finds the page the main pager shows, clicks the row with the wanted title and returns the intent
 * that click started; start builds the activity it names. The tests cover the web game's script
 * bridge and the best score it keeps, the colour game's scoring, misses, restart and sound switch,
 * whose state persists in the "ggp" preferences, the illusion pages, and the rows that open store
 * pages.
 */
package com.alretec.eyebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alretec.eyebooster.colorcode.ColorGameActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class GamesTest {

    @Before
    public void everySoundPlays() {
        // Gives every data source a 300 ms duration and no preparation delay, so each MediaPlayer
        // the game creates has media info for the shadow and can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    private static void idle() {
        // Runs only what is due now, without moving the looper's clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page that the pager shows, or scrolls to, for its current item. */
    private static View shownPage(ViewPager pager) {
        // A ViewPager lays its pages side by side at left = position × width, so the current page
        // is the child at that offset, whatever the child order; with a 1000 px pager, item 2 sits
        // at left 2000. The pager must already be laid out.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + pager.getCurrentItem());
    }

    /** Opens the Games tab from the launcher, clicks the row titled title, returns the started intent. */
    private static Intent clickGameRow(int title) throws Exception {
        Activity main = MainActivityTest.launch();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        idle();
        ViewPager pager = main.findViewById(R.id.content_frame);
        RecyclerView list = shownPage(pager).findViewById(R.id.vertical_recycler_view);
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            idle();
            View row = list.findViewHolderForAdapterPosition(p).itemView;
            // Titles must match exactly, compared against the string resolved in the launcher's
            // context.
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(main.getString(title))) {
                // Clears intents queued by the launch itself, so the one returned is the one this
                // click started.
                shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
                row.performClick();
                idle();
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        // Thrown when no row in the list carries the title.
        throw new AssertionError("no row " + main.getString(title));
    }

    /** Starts the activity that intent names, which must be type. */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Building with the same intent lets any extras the row put on it reach the activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static int drawnFrom(ImageView view) {
        // The resource id recorded by the shadow when the image view's drawable was loaded.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void brickBreakerRowLoadsThePageWithTheScoreBridge() throws Exception {
        GameActivity game = start(GameActivity.class, clickGameRow(R.string.brickBreak));
        WebView web = game.findViewById(R.id.mainWebView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page gets the default locale's language code as its lang query parameter.
        assertEquals("file:///android_asset/bricks/index.html?lang=" + Locale.getDefault().getLanguage(), url);
        assertTrue(game.getAssets().open("bricks/index.html").available() > 0);
        assertNotNull(shadowOf(web).getJavascriptInterface("Android"));
        assertEquals(game.getString(R.string.touch_to_start), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageBestScoreRoundTripsThroughThePreferences() throws Exception {
        // Built without a row intent, so the bridge alone is tested, with preferences shared
        // across activities in the same test.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        JSInterface bridge = (JSInterface) shadowOf((WebView) game.findViewById(R.id.mainWebView)).getJavascriptInterface("Android");
        // the page reaches only annotated methods
        assertTrue(JSInterface.class.getMethod("getMaxScore").isAnnotationPresent(JavascriptInterface.class));
        assertTrue(JSInterface.class.getMethod("showToast", int.class).isAnnotationPresent(JavascriptInterface.class));
        // Nothing has been stored yet, so the best score reads 0; showToast(340) must write 340
        // under "score" in "ggp", and a second activity's bridge must read it back.
        assertEquals(0, bridge.getMaxScore());
        bridge.showToast(340);
        assertEquals(340, game.getSharedPreferences("ggp", Context.MODE_PRIVATE).getInt("score", -1));

        GameActivity again = Robolectric.buildActivity(GameActivity.class).setup().get();
        JSInterface next = (JSInterface) shadowOf((WebView) again.findViewById(R.id.mainWebView)).getJavascriptInterface("Android");
        assertEquals(340, next.getMaxScore());
    }

    private static ColorGameActivity startColorGame() throws Exception {
        return start(ColorGameActivity.class, clickGameRow(R.string.colorgame));
    }

    /** Index of the one faded tile; asserts that there is exactly one. */
    private static int oddTile(GridView grid) {
        // All 16 tiles must be laid out as children. A second faded tile fails the inner assert,
        // and no faded tile fails the final one.
        assertEquals(16, grid.getChildCount());
        int odd = -1;
        for (int i = 0; i < 16; i++) {
            if (grid.getChildAt(i).getAlpha() < 1f) {
                assertEquals(-1, odd);
                odd = i;
            }
        }
        assertTrue(odd >= 0);
        return odd;
    }

    private static void tap(GridView grid, int tile) {
        // Clicks with the tile's own view, position and id, as the grid does for a tap, then lets
        // posted work run.
        grid.performItemClick(grid.getChildAt(tile), tile, grid.getItemIdAtPosition(tile));
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void oddColourHitScoresPersistsAndDealsANewGrid() throws Exception {
        ColorGameActivity game = startColorGame();
        GridView grid = game.findViewById(R.id.gridview);
        // A new game starts with 3 retries and a score of 0; a hit adds 1, keeps the retries and
        // deals a new adapter.
        assertEquals("3", text(game, R.id.retryCount));
        assertEquals("0", text(game, R.id.scoreVal));
        Object firstDeal = grid.getAdapter();
        tap(grid, oddTile(grid));
        assertEquals("1", text(game, R.id.scoreVal));
        assertEquals("3", text(game, R.id.retryCount));
        assertNotSame(firstDeal, grid.getAdapter());
        int odd = oddTile(grid);
        // a scrolled grid hands the faded tile's view on to another tile
        View recycled = grid.getAdapter().getView((odd + 1) % 16, grid.getChildAt(odd), grid);
        assertEquals(1f, recycled.getAlpha(), 0f);

        // A fresh activity must show the stored score of 1.
        ColorGameActivity later = Robolectric.buildActivity(ColorGameActivity.class).setup().get();
        assertEquals("1", text(later, R.id.scoreVal));
    }

    @Test
    public void thirdMissEndsTheGameRestartRefillsExitCloses() throws Exception {
        ColorGameActivity game = startColorGame();
        GridView grid = game.findViewById(R.id.gridview);
        for (int round = 0; round < 2; round++) {
            for (int miss = 1; miss <= 3; miss++) {
                assertNull(ShadowAlertDialog.getLatestAlertDialog());
                // The tile after the faded one, wrapping 15 to 0, is always a normal tile, since
                // exactly one tile is faded.
                tap(grid, (oddTile(grid) + 1) % 16);
                // Each miss takes one retry: 2, then 1, then 0, and the third miss brings up the
                // game-over dialog with the score back at "0".
                assertEquals(String.valueOf(3 - miss), text(game, R.id.retryCount));
            }
            AlertDialog over = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(over.isShowing());
            assertEquals(game.getString(R.string.game_over), shadowOf(over).getMessage().toString());
            assertEquals("0", text(game, R.id.scoreVal));
            // Back must leave the dialog showing, so the game can only go on through one of its
            // buttons.
            over.onBackPressed();
            assertTrue(over.isShowing());
            if (round == 0) {
                Object lost = grid.getAdapter();
                // Positive restarts: retries are refilled to 3 and a new grid is dealt. The
                // shadow's record is reset so that the next round's assertNull checks start clean.
                over.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                idle();
                assertEquals("3", text(game, R.id.retryCount));
                assertNotSame(lost, grid.getAdapter());
                ShadowAlertDialog.reset();
                assertFalse(game.isFinishing());
            } else {
                // Negative ends the game by finishing the activity.
                over.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                idle();
                assertTrue(game.isFinishing());
            }
        }
    }

    @Test
    public void soundSwitchSilencesTheGameFlipsItsIconAndPersists() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created from here on, so sounds can be counted.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ColorGameActivity game = startColorGame();
        GridView grid = game.findViewById(R.id.gridview);
        ImageView sound = game.findViewById(R.id.sound);
        assertEquals(R.mipmap.unmute, drawnFrom(sound));
        tap(grid, oddTile(grid));
        // The hit must create exactly one player, and it must be playing.
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        // Muting flips the icon and stores true under "snd"; the hit and the miss that follow must
        // create no further player.
        sound.performClick();
        assertEquals(R.mipmap.mute, drawnFrom(sound));
        assertTrue(game.getSharedPreferences("ggp", Context.MODE_PRIVATE).getBoolean("snd", false));
        tap(grid, oddTile(grid));
        tap(grid, (oddTile(grid) + 1) % 16);
        assertEquals(1, players.size());

        // A fresh activity must start muted from the stored flag, and unmuting must flip the icon
        // back and store false.
        ColorGameActivity later = Robolectric.buildActivity(ColorGameActivity.class).setup().get();
        ImageView laterSound = later.findViewById(R.id.sound);
        assertEquals(R.mipmap.mute, drawnFrom(laterSound));
        laterSound.performClick();
        assertEquals(R.mipmap.unmute, drawnFrom(laterSound));
        assertFalse(later.getSharedPreferences("ggp", Context.MODE_PRIVATE).getBoolean("snd", true));
    }

    @Test
    public void illusionsRowShowsThePreviewThenTenPagesEachItsImage() throws Exception {
        EyeExcercise host = start(EyeExcercise.class, clickGameRow(R.string.illusion));
        View screen = host.findViewById(R.id.excerciseFL);
        // The preview's description must show inside the exercise frame before next opens the
        // pager.
        assertTrue(MainActivityTest.texts(screen, new ArrayList<>()).contains(host.getString(R.string.illuDescription1)));
        host.findViewById(R.id.next).performClick();
        idle();
        ViewPager pager = host.findViewById(R.id.lockPager);
        assertEquals(10, pager.getAdapter().getCount());
        int[] images = {R.drawable.sixgola, R.drawable.fourgola, R.drawable.fourgolamid, R.drawable.starillu,
                R.drawable.curlylines, R.drawable.pipes, R.drawable.rotsixredsnakes, R.drawable.movemirrorball,
                R.drawable.goladabba, R.drawable.fanillusion};
        for (int i = 0; i < images.length; i++) {
            // Jumps without a smooth scroll, so after idle the page already sits at its final
            // offset for shownPage.
            pager.setCurrentItem(i, false);
            idle();
            assertEquals("page " + i, images[i], drawnFrom(shownPage(pager).findViewById(R.id.imageId)));
        }
    }

    @Test
    public void illusionsNextAndPreviousTurnThePages() throws Exception {
        EyeExcercise host = start(EyeExcercise.class, clickGameRow(R.string.illusion));
        host.findViewById(R.id.next).performClick();
        idle();
        ViewPager pager = host.findViewById(R.id.lockPager);
        // The next and previous buttons beside the pager are looked up from its parent, apart from
        // the preview's own next button.
        View swipe = (View) pager.getParent();
        swipe.findViewById(R.id.next).performClick();
        idle();
        assertEquals(R.drawable.fourgola, drawnFrom(shownPage(pager).findViewById(R.id.imageId)));
        swipe.findViewById(R.id.previous).performClick();
        idle();
        assertEquals(R.drawable.sixgola, drawnFrom(shownPage(pager).findViewById(R.id.imageId)));
    }

    @Test
    public void storeRowsOpenTheirStorePages() throws Exception {
        // Each clickGameRow call launches the main screen afresh; these rows start a view intent
        // whose data ends with the other app's details path.
        Intent pedometer = clickGameRow(R.string.pedometer);
        assertEquals(Intent.ACTION_VIEW, pedometer.getAction());
        assertTrue(pedometer.getDataString(), pedometer.getDataString().endsWith("details?id=com.alretec.pedometer"));
        Intent sudoku = clickGameRow(R.string.sudoku);
        assertEquals(Intent.ACTION_VIEW, sudoku.getAction());
        assertTrue(sudoku.getDataString(), sudoku.getDataString().endsWith("details?id=com.alretec.super.killer.free.sudoku.master"));
    }
}

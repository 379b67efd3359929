/*
 * Drives the main screen's action-bar menu, its settings rows and its back dialog in Robolectric,
 * and checks the intents they start and the pages they show. menu launches the app through
 * MainActivityTest.launch, clicks one item and idles the main looper. started takes the next
 * recorded startActivity intent off the application's queue, so each call must follow its click in
 * order. open checks that an intent targets EyeExcercise with the expected "key" extra, then
 * builds that activity from the intent, and page returns the texts it shows. The info pages, the
 * homeopathy list and the quiz page are all reached this way, and two tests also turn on
 * Robolectric's activity checks to simulate a missing store app or a missing Chrome.
 */
package com.alretec.eyebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    /**
     * The quiz address is expected twice: as the WebView's last loaded URL and as the data of the
     * banner's VIEW intent.
     */
    private static final String QUIZ = "http://680.win.qureka.com/";

    /** Starts the app and picks an item of the main screen's action-bar menu. */
    private static Activity menu(int item) throws Exception {
        Activity activity = MainActivityTest.launch();
        shadowOf(activity).clickMenuItem(item);
        // Idling runs the work the menu click posted to the main looper, so the caller sees the
        // finished screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent started() {
        // Robolectric removes the intent it returns and gives null once none is left, so
        // assertNull(started()) proves nothing more was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Follows an intent that EyeExcercise takes and gives the texts of the page it shows. */
    private static List<String> page(Intent intent, String key) {
        return MainActivityTest.texts(open(intent, key).getWindow().getDecorView(), new ArrayList<>());
    }

    private static Activity open(Intent intent, String key) {
        assertEquals(EyeExcercise.class.getName(), intent.getComponent().getClassName());
        assertEquals(key, intent.getStringExtra("key"));
        Activity page = Robolectric.buildActivity(EyeExcercise.class, intent).setup().get();
        // The second idle lets work posted during create and resume finish before the page's texts
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void settingsRowsOpenMailStoreSharePrivacyAndTheInfoPages() throws Exception {
        Activity activity = menu(R.id.action_settings);
        assertTrue(activity.findViewById(R.id.feedback).isShown());

        activity.findViewById(R.id.feedback).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent travels inside the chooser as its EXTRA_INTENT, so it is unwrapped
        // before its action, scheme and subject are checked.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        activity.findViewById(R.id.rateus).performClick();
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is opened by the market scheme with the app's package id.
        assertEquals("market://details?id=com.alretec.ishihara.color.blindness.test", store.getDataString());

        activity.findViewById(R.id.share).performClick();
        chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The share text is passed as the assert message, so a failure prints it. Only its start
        // and its ending link are fixed.
        assertTrue(text, text.startsWith("Hey") && text.endsWith(
                ": https://play.google.com/store/apps/details?id=com.alretec.ishihara.color.blindness.test"));

        activity.findViewById(R.id.privacy).performClick();
        Intent privacy = started();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http", privacy.getData().getScheme());

        // The three arrays go together by index: the Sunning row must start key "sun" with the
        // heading "Sunning". They must keep the same length and order.
        int[] rows = {R.id.disclaimer, R.id.nav_sunning, R.id.nav_vitamin, R.id.nav_love};
        String[] keys = {"disclaim", "sun", "vitamin", "love"};
        String[] headings = {"Disclaimer", "Sunning", "Vitamin A", "Love, Trust and Gratitude"};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            List<String> shown = page(started(), keys[i]);
            int at = shown.indexOf(headings[i]);
            // Each info page must show its heading, and the text right after it must be over 40
            // characters, so a body follows the heading.
            assertTrue(shown.toString(), at >= 0 && shown.get(at + 1).length() > 40);
        }

        // With no store app the start fails: only logged, and Settings stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.rateus).performClick();
        assertNull(started());
        assertTrue(activity.findViewById(R.id.rateus).isShown());

        // Back closes the page (and frees the single SettingTab for a later start).
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings container content2 is no longer shown after back.
        assertFalse(activity.findViewById(R.id.content2).isShown());
    }

    @Test
    public void homeopathyFromTheMenuListsTheRemedies() throws Exception {
        // The tools item starts EyeExcercise with key "medicine".
        menu(R.id.tools);
        Activity page = open(started(), "medicine");
        List<String> shown = MainActivityTest.texts(page.getWindow().getDecorView(), new ArrayList<>());
        // The remedy list starts with Aconite and its description. A hidden progress bar means the
        // list has finished loading.
        assertEquals(shown.toString(), "Aconite", shown.get(0));
        assertTrue(shown.get(1).startsWith("relieves the pain"));
        assertTrue(shown.toString(), shown.contains("Arnica"));
        assertFalse(page.findViewById(R.id.pBar).isShown());
    }

    @Test
    public void quizPageShowsABannerAndThePageAndOpensItInChrome() throws Exception {
        Activity activity = menu(R.id.more);
        ImageView banner = activity.findViewById(R.id.imag);
        // Any of the seven banner mipmaps is accepted, so the test does not depend on which one is
        // shown.
        List<Integer> banners = Arrays.asList(R.mipmap.qureka_1, R.mipmap.qureka_2, R.mipmap.qureka_3,
                R.mipmap.qureka_4, R.mipmap.qureka_5, R.mipmap.qureka_6, R.mipmap.qureka_7);
        assertTrue(banners.contains(shadowOf(banner.getDrawable()).getCreatedFromResId()));
        WebView web = activity.findViewById(R.id.qwebView);
        assertEquals(QUIZ, shadowOf(web).getLastLoadedUrl());

        banner.performClick();
        Intent open = started();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(QUIZ, open.getDataString());
        // The banner's intent names the Chrome package rather than leaving the choice to the
        // system.
        assertEquals("com.android.chrome", open.getPackage());
    }

    @Test
    public void quizBannerFallsBackToAnyBrowserWithoutChrome() throws Exception {
        // Only this one browser is registered, so the intent pinned to Chrome does not resolve and
        // its start throws.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);

        Activity activity = menu(R.id.more);
        activity.findViewById(R.id.imag).performClick();
        Intent open = started();
        assertEquals(QUIZ, open.getDataString());
        // The recorded intent has no package, so the app retried with any browser after the Chrome
        // start failed.
        assertNull(open.getPackage());
        // The failed Chrome attempt left nothing in the queue, so only the fallback intent was
        // started.
        assertNull(started());
    }

    /** Back on the main screen asks first; the dialog carries no banner, since no ad ever loads. */
    @Test
    public void backAsksToCloseWithoutBannerNoKeepsTheAppYesFinishesIt() throws Exception {
        Activity activity = MainActivityTest.launch();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Do you want to close the app?", shadowOf(dialog).getMessage().toString());
        ViewGroup slot = dialog.findViewById(R.id.banner_300);
        // The banner slot is checked empty while the dialog is showing, and again below after the
        // looper has run.
        assertEquals(0, slot.getChildCount());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // No closes the dialog but leaves the main screen running.
        assertFalse(activity.isFinishing());
        assertEquals(0, slot.getChildCount());

        activity.onBackPressed();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Yes finishes the activity, after a second back has shown a fresh dialog.
        assertTrue(activity.isFinishing());
    }
}

/*
 * Tests the launcher screen and holds helpers the other test classes share: launch starts whatever
 * activity the package's launch intent names, and texts gathers the strings a user can see below a
 * view. One test checks the tabs and the listed tests; the other opens a menu page, turns the
 * screen, and checks that the page survives the recreation and that one back leaves it.
 */
package com.alretec.eyebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the activity that the manifest's launcher intent names, as a phone does. */
    @SuppressWarnings("unchecked")
    static Activity launch() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent that the package manager builds from the
        // manifest, so a change of launcher activity is followed here; the cast is unchecked.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs posted work such as list layout, so rows exist before callers search them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The texts of the visible TextViews below view that lie on the screen. */
    static List<String> texts(View view, List<String> out) {
        // isShown requires the view and every ancestor to be visible, and getGlobalVisibleRect
        // requires some part of it to lie on screen, so pages scrolled off a pager and hidden
        // views drop out.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        // Returns the same list it was given, so callers can start with an empty list and use the
        // result directly.
        return out;
    }

    @Test
    public void startsWithThreeTabsAndTheTestsListed() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof MainActivity);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        // Tab titles are compared with fixed English text, so the test relies on the default
        // resources.
        assertEquals("Tests", tabs.getTabAt(0).getText());
        assertEquals("Exercises", tabs.getTabAt(1).getText());
        assertEquals("Games", tabs.getTabAt(2).getText());
        List<String> shown = texts(activity.findViewById(R.id.content_frame), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Ishihara Color Blindness Test"));
        assertTrue(shown.toString(), shown.contains("Color Blindness Test: Colors"));
    }

    @Test
    public void aMenuPageStillCoversTheTabsAfterATurnAndOneBackLeavesIt() throws Exception {
        ActivityController<MainActivity> phone = Robolectric.buildActivity(MainActivity.class).setup();
        // The settings menu item must open a page that covers the tabs.
        shadowOf(phone.get()).clickMenuItem(R.id.action_settings);
        shadowOf(Looper.getMainLooper()).idle();
        // The "+land" qualifier turns the screen; configurationChange then recreates the activity
        // under it.
        RuntimeEnvironment.setQualifiers("+land");
        // Robolectric's recreated activity gets its window only from visible(), as a phone's does.
        phone.configurationChange().visible();
        shadowOf(Looper.getMainLooper()).idle();
        Activity turned = phone.get();
        assertTrue(turned.findViewById(R.id.feedback).isShown());
        // A single back must hide the menu page's content2 container and show the tab pager again.
        turned.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(turned.findViewById(R.id.content2).isShown());
        assertTrue(turned.findViewById(R.id.content_frame).isShown());
    }
}

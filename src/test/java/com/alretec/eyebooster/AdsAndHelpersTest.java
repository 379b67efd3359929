/*
 * Robolectric checks of the ad manager, the image loader with its memory cache, the country lookup
 * and the log level gate, run against a launched MainActivity or the test application. Log checks
 * read the shadow log by tag, and slice off lines written before the step under test. The image
 * test serves a real PNG from a loopback HTTP server and counts the requests to tell downloads
 * from cache hits. The country test drives a shadow telephony manager.
 */
package com.alretec.eyebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alretec.eyebooster.ad.GoogleAdManager;
import com.alretec.eyebooster.fragments.ExerciseTab;
import com.alretec.eyebooster.utils.HomeTab;
import com.alretec.eyebooster.utils.Log;
import com.alretec.eyebooster.utils.Resource;
import com.alretec.eyebooster.utils.Utils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdsAndHelpersTest {

    /**
     * Keeps only the messages for one tag, in log order, so callers can index and slice the list.
     */
    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    @Test
    public void nativeSlotFallsBackToBannerThenToCachedAdsAndStaysOnePixel() throws Exception {
        Activity activity = MainActivityTest.launch();
        LinearLayout slot = new LinearLayout(activity);
        slot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        // Marks the first new line, because launching the activity may already have logged under
        // this tag.
        int before = logs("GOOGLEADS").size();

        GoogleAdManager.loadNativeAdsWithFill(activity, slot);
        // Until the main looper runs, the slot keeps the height set on it above.
        assertEquals(200, slot.getLayoutParams().height);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> lines = logs("GOOGLEADS");
        lines = lines.subList(before, lines.size());
        // Expects exactly two new lines, one per failed source. Afterwards the slot is collapsed
        // to 1 px and holds no child.
        assertEquals(2, lines.size());
        assertTrue(lines.get(0), lines.get(0).startsWith("The previous native ad failed"));
        assertTrue(lines.get(1), lines.get(1).startsWith("failed"));
        assertEquals(1, slot.getLayoutParams().height);
        assertEquals(0, slot.getChildCount());
    }

    /**
     * The tall screen lets both lists lay out their ad rows and the rows after them, so every
     * position checked has a view holder.
     */
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void adRowsOfTheTestsAndExercisesListsStayCollapsed() throws Exception {
        Activity activity = MainActivityTest.launch();
        RecyclerView tests = null;
        RecyclerView exercises = null;
        for (Fragment tab : activity.getFragmentManager().getFragments()) {
            if (tab instanceof HomeTab) {
                tests = tab.getView().findViewById(R.id.vertical_recycler_view);
            } else if (tab instanceof ExerciseTab) {
                exercises = tab.getView().findViewById(R.id.vertical_recycler_view);
            }
        }
        assertCollapsed(tests, Resource.getInstance().getHomeAdPositionSet(activity).toArray(new Integer[0]));
        assertCollapsed(exercises, Resource.getInstance().getExercisesAdPositionSet(activity).toArray(new Integer[0]));
    }

    private static void assertCollapsed(RecyclerView list, Integer[] adRows) {
        // Each list must hold exactly two ad positions. Each ad row is 1 px both in its params and
        // as measured, while the row after it still has real height.
        assertEquals(2, adRows.length);
        for (int row : adRows) {
            // findViewHolderForAdapterPosition returns null for a row that was not laid out, so a
            // missing row fails here with a NullPointerException.
            View ad = list.findViewHolderForAdapterPosition(row).itemView;
            assertEquals(1, ad.getLayoutParams().height);
            assertEquals(1, ad.getHeight());
            assertTrue(list.findViewHolderForAdapterPosition(row + 1).itemView.getHeight() > 1);
        }
    }

    @Test
    public void interstitialsWithNoneLoadedAnswerFalse() throws Exception {
        Activity activity = MainActivityTest.launch();
        // Both loads are requested and then settled by idling. Neither display call may then
        // report that an ad was shown.
        GoogleAdManager.loadInterstitialAd(activity);
        GoogleAdManager.loadExitInterstitialAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(GoogleAdManager.displayGoogleInterstitialAd(activity));
        assertFalse(GoogleAdManager.displayExitInterstitialAd(activity));
    }

    @Test
    public void imagesAreDownloadedCachedAndSetAndABadAddressChangesNothing() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap/qureka_1.png"));
        AtomicInteger served = new AtomicInteger();
        // Port 0 binds any free loopback port. The handler counts each request, so a cache hit
        // shows up as an unchanged count.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/eye.png", exchange -> {
            served.incrementAndGet();
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
            Application app = RuntimeEnvironment.getApplication();

            // Downloaded into an ImageView, then answered from the cache as another view's background.
            ImageView image = new ImageView(app);
            Utils.loadBitmap(image, base + "/eye.png");
            // The drawable is set only once the load completes, so the test polls for it.
            EyeTestsTest.waitFor(() -> image.getDrawable() != null);
            Bitmap first = ((BitmapDrawable) image.getDrawable()).getBitmap();
            assertEquals(192, first.getWidth());
            // The very bitmap instance is cached under the full URL. A plain View then gets it as
            // its background without a wait, and the count of 1 shows that no second request was
            // made.
            assertSame(first, Utils.getBitmapFromMemCache(base + "/eye.png"));
            View plain = new View(app);
            Utils.loadBitmap(plain, base + "/eye.png");
            assertSame(first, ((BitmapDrawable) plain.getBackground()).getBitmap());
            assertEquals(1, served.get());

            // Downloaded as a background, then answered from the cache into an ImageView.
            View card = new View(app);
            // The query string makes a distinct cache key. This is a second download (count 2),
            // stored from a background and then reused as an ImageView's drawable.
            Utils.loadBitmap(card, base + "/eye.png?card");
            EyeTestsTest.waitFor(() -> card.getBackground() != null);
            Bitmap second = ((BitmapDrawable) card.getBackground()).getBitmap();
            ImageView icon = new ImageView(app);
            Utils.loadBitmap(icon, base + "/eye.png?card");
            assertSame(second, ((BitmapDrawable) icon.getDrawable()).getBitmap());
            assertEquals(2, served.get());

            View missing = new View(app);
            Utils.loadBitmap(missing, base + "/missing.png");
            // With no context for this path the server answers 404. The test waits for an Error
            // line, runs the queued UI work, then expects no background and nothing cached.
            EyeTestsTest.waitFor(() -> !ShadowLog.getLogsForTag("Error").isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(missing.getBackground());
            assertNull(Utils.getBitmapFromMemCache(base + "/missing.png"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void countryIsTheSimsElseTheNetworksNotOnCdmaElseEmptyAndTheFirstIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        // These shadow setters decide what the TelephonyManager returns to Utils, so each case
        // below is set up by them alone.
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // With an empty SIM country the network's is used, lower-cased (FR gives fr), except on a
        // CDMA phone, which gives empty. An empty network country also gives empty.
        phone.setSimCountryIso("");
        phone.setNetworkCountryIso("FR");
        phone.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        assertEquals("fr", Utils.getUserCountry(app));
        phone.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        assertEquals("", Utils.getUserCountry(app));
        phone.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        phone.setNetworkCountryIso("");
        assertEquals("", Utils.getUserCountry(app));

        // getCountryCode takes no context. It returns de, and still returns de after the SIM turns
        // IT, so the code it reported first is kept.
        phone.setSimCountryIso("DE");
        phone.setNetworkCountryIso("FR");
        assertEquals("de", Utils.getCountryCode());
        phone.setSimCountryIso("IT");
        assertEquals("de", Utils.getCountryCode());
    }

    @Test
    public void logGateNoneDebugInternal() {
        Throwable boom = new IllegalStateException("boom");
        // At NONE, neither debug nor internal lines are logged, with or without a throwable.
        Log.setInternalLogLevel(Log.INTERNAL_LOG_LEVEL.NONE);
        Log.debug("gate", "d0");
        Log.debug("gate", "d0", boom);
        Log.internal("gate", "i0");
        Log.internal("gate", "i0", boom);
        assertTrue(logs("gate").isEmpty());

        // At DEBUG only debug lines pass, as plain messages, and the throwable form records no
        // throwable.
        Log.setInternalLogLevel(Log.INTERNAL_LOG_LEVEL.DEBUG);
        Log.debug("gate", "d1");
        Log.debug("gate", "d1", boom);
        Log.internal("gate", "i1");
        Log.internal("gate", "i1", boom);
        assertEquals(List.of("d1", "d1"), logs("gate"));
        assertNull(ShadowLog.getLogsForTag("gate").get(1).throwable);

        // At INTERNAL both kinds pass. Internal lines get the caller's file and method as a prefix
        // and are logged at VERBOSE, and the throwable form keeps the exception.
        Log.setInternalLogLevel(Log.INTERNAL_LOG_LEVEL.INTERNAL);
        Log.debug("gate", "d2");
        Log.internal("gate", "i2");
        Log.internal("gate", "i2", boom);
        // The prefix comes from the calling frame, so renaming this file or method changes the
        // expected text.
        String at = "AdsAndHelpersTest.java: logGateNoneDebugInternal ";
        assertEquals(List.of("d1", "d1", "d2", at + "i2", at + "i2"), logs("gate"));
        assertSame(boom, ShadowLog.getLogsForTag("gate").get(4).throwable);
        assertEquals(android.util.Log.VERBOSE, ShadowLog.getLogsForTag("gate").get(3).type);
    }
}

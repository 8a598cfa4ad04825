/*
 * Robolectric tests of the ad layer on a launched app: reward, splash, banner and interstitial
 * loaders driven by the main looper, plus the slot table parsed from JSON. Each test records the
 * listener callbacks as a semicolon-separated string in events and compares it with the expected
 * sequence. Tests that need other slots swap ADShow's private strategyConfig by reflection and put
 * the shipped table back in a finally block, so later tests find it. Timers are advanced with
 * idleFor on the main looper's shadow instead of real waiting.
 */
package com.calvoria.ij;

import static com.pelvavik.carsdkb.GameHost.idle;
import static com.pelvavik.carsdkb.GameHost.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bdtt.sdk.wmsdk.TTRewardVideoAd;
import com.calvoria.ij.ads.SplashAdLoader;
import com.calvoria.ij.ads.TTRewardAd;
import com.calvoria.ij.config.AdStrategyConfig;
import com.calvoria.ij.core.ADError;
import com.calvoria.ij.core.ADRewardListener;
import com.calvoria.ij.core.ADShow;
import com.calvoria.ij.core.ADSplashListener;
import com.calvoria.ij.core.view.AdNativeSplash;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The ad SDK's loaders over the stand-in ad network, and its slot config. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    /**
     * Appended to in callback order; setLength(0) clears it between parts of one test.
     */
    private final StringBuilder events = new StringBuilder();

    /** Records what a loader reports, as a reward or a splash listener. */
    private class Recorder implements ADRewardListener, ADSplashListener {
        @Override
        public void onError(ADError error) {
            events.append("error;");
        }

        @Override
        public void onSuccess() {
            events.append("success;");
        }

        @Override
        public void onClose() {
            events.append("close;");
        }

        @Override
        public void onReward() {
            events.append("reward;");
        }

        @Override
        public void onClicked() {
            events.append("clicked;");
        }

        @Override
        public void onDismissed() {
            events.append("dismissed;");
        }
    }

    private final Recorder listener = new Recorder();

    @Test
    public void rewardAdLoadsShowsRewardsAndCloses() {
        TTRewardAd ad = new TTRewardAd(launch(), true, "fuhuo", listener);
        // The constructor starts a load, and once the looper runs one full success, reward, close
        // round has been recorded.
        idle();
        assertEquals("success;reward;close;", events.toString());

        // Loads without showing, so the first showAd shows the held ad and the second finds
        // nothing and returns false.
        ad.loadAd(false);
        idle();
        assertTrue(ad.showAd());
        assertFalse(ad.showAd());
        ad.loadAd(false);
        idle();
        ad.loadAd(true);
        // The ad held from the previous load is never shown: after loadAd(true) showAd returns
        // false, and idling adds only the auto-shown round, three rounds in all.
        assertFalse(ad.showAd());
        idle();
        String thrice = "success;reward;close;success;reward;close;success;reward;close;";
        assertEquals(thrice, events.toString());

        // A reward callback whose first argument is false leaves events unchanged, so onReward is
        // not passed on for it.
        interaction(ad).onRewardVerify(false, 3, "金币");
        assertEquals(thrice, events.toString());
    }

    /** Puts these slots in place of the shipped ones and answers the shipped ones, to be put back. */
    private static Object useConfig(String json) throws Exception {
        // Returns the table currently in place so the caller can restore it.
        Object shipped = ReflectionHelpers.getField(ADShow.getInstance(), "strategyConfig");
        // Replaces the private field directly, since init refuses to reload once a table is set.
        ReflectionHelpers.setField(ADShow.getInstance(), "strategyConfig", new AdStrategyConfig(new JSONArray(json)));
        return shipped;
    }

    /** What the loader hears from the ad network's reward video it holds. */
    private static TTRewardVideoAd.RewardAdInteractionListener interaction(Object loader) {
        // Reads the loader's private rewardAd, then that ad's private listener, so a test can fire
        // network callbacks by hand.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(loader, "rewardAd"), "listener");
    }

    @Test
    public void nativeRewardRetriesTheOneSlotItHasAndRewardsOnlyAVerifiedView() throws Exception {
        Activity activity = launch();
        // Only position type 8 exists, with target fuhuo on platform 2; org.json accepts the
        // single quotes.
        Object shipped = useConfig("[{'PositionType':8,'Data':{'fuhuo':[{'AdPlatform':2,'PositionCode':'800'}]}}]");
        try {
            ADShow.ADRewardNative ad = ADShow.getInstance().adPreVideo(activity, "fuhuo", listener);
            // Runs the private retry task at once instead of waiting for its delay.
            ReflectionHelpers.<Runnable>getField(ad, "loadRetryTask").run();
            idle();
            // Loading alone reports success; nothing is shown yet.
            assertEquals("success;", events.toString());

            // Even after an unverified reward callback, one show yields exactly one reward in its
            // round, and a second showAd returns false.
            interaction(ad).onRewardVerify(false, 3, "金币");
            assertTrue(ad.showAd());
            assertFalse(ad.showAd());
            idle();
            assertEquals("success;reward;close;", events.toString());
        } finally {
            // Restored before the next part, which relies on the shipped table.
            ReflectionHelpers.setField(ADShow.getInstance(), "strategyConfig", shipped);
        }

        events.setLength(0);
        ADShow.getInstance().adPreVideo(activity, "nothing", listener).loadAd();
        // Advances 21 seconds of looper time so that every delayed task comes due; a target
        // without a slot ends in one error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals("error;", events.toString());
    }

    @Test
    public void nativeSplashFillsTheContainerAndSkipEndsItOnce() {
        Activity activity = launch();
        FrameLayout container = new FrameLayout(activity);
        View skip = new View(activity);

        // Uses the shipped table, whose splash slot makes the loader place a native splash in the
        // container.
        new SplashAdLoader(activity, container, skip, 0, "splash", listener);
        idle();
        assertTrue(container.getChildAt(0) instanceof AdNativeSplash);
        assertEquals("success;", events.toString());

        skip.performClick();
        // A second click must not report a second dismissal.
        skip.performClick();
        // Six seconds also passes the five-second timer, and events still hold a single dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("success;dismissed;", events.toString());
    }

    @Test
    public void nativeSplashEndsByItselfWhenItsTimeIsOver() {
        Activity activity = launch();

        new SplashAdLoader(activity, new FrameLayout(activity), new View(activity), 0, "splash", listener);
        // Six seconds covers the native splash's five-second timer, so it ends with no click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertEquals("success;dismissed;", events.toString());
    }

    @Test
    public void splashWithoutNativeSlotShowsTheNetworksSplashView() throws Exception {
        Activity activity = launch();
        // Only a position type 2 slot is present, so the network's own splash is used.
        Object shipped = useConfig("[{'PositionType':2,'Data':{'splash':[{'AdPlatform':2,'PositionCode':'200'}]}}]");
        FrameLayout container = new FrameLayout(activity);
        try {
            new SplashAdLoader(activity, container, null, 0, "splash", listener);
        } finally {
            // Restored right after the constructor, since the table is only read while the load
            // starts.
            ReflectionHelpers.setField(ADShow.getInstance(), "strategyConfig", shipped);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // The network's splash is a single view added to the container.
        assertEquals(1, container.getChildCount());
        assertEquals("success;dismissed;", events.toString());
    }

    @Test
    public void loadersReportErrorForATargetWithoutSlot() {
        Activity activity = launch();

        new SplashAdLoader(activity, new FrameLayout(activity), null, 0, "nothing", listener);
        // A splash target without a slot ends in error right away.
        idle();
        assertEquals("error;", events.toString());

        events.setLength(0);
        new TTRewardAd(activity, true, "nothing", listener);
        idle();
        // Further callbacks may follow the first error, but a success never appears.
        assertTrue(events.toString().startsWith("error;"));
        assertEquals(-1, events.indexOf("success;"));
    }

    @Test
    public void adsLoadedWithoutAutoShowWaitForTheirShow() {
        Activity activity = launch();
        FrameLayout container = new FrameLayout(activity);
        // Banner and interstitial both load with autoShow false for the same target.
        ADShow.ADBanner banner = ADShow.getInstance().addBanner(activity, container, false, "GroupIndex", listener);
        banner.loadAd();
        ADShow.getInstance().addInterstitial(activity, false, "GroupIndex", listener);
        idle();
        assertEquals(0, container.getChildCount());
        // Loaded but held: no view added and no callbacks yet.
        assertEquals("", events.toString());

        assertTrue(banner.showAd());
        // The banner's onSuccess fires at once inside show, before the interstitial's callbacks
        // arrive on the looper.
        assertTrue(ADShow.getInstance().showInterstitial(activity));
        // Cleared by the first call, so nothing is left to show.
        assertFalse(ADShow.getInstance().showInterstitial(activity));
        idle();
        assertEquals(1, container.getChildCount());
        // Banner success, then the interstitial's success and close once the looper runs.
        assertEquals("success;success;close;", events.toString());
    }

    @Test
    public void shippedConfigAnswersSlotIds() {
        launch();
        ADShow ads = ADShow.getInstance();

        // The shipped table maps position type 3, target GroupIndex, platform 2 to this ID.
        assertEquals("900000003", ads.getPOSID(null, 3, "GroupIndex", 2));
        assertEquals(2, ads.getSlot(null, 8, "fuhuo", 2).adPlatform);
        // A miss by target, by position type or by platform each gives "", never null.
        assertEquals("", ads.getPOSID(null, 3, "nothing", 2));
        assertEquals("", ads.getPOSID(null, 7, "GroupIndex", 2));
        assertEquals("", ads.getPOSID(null, 3, "GroupIndex", 1));
    }

    @Test
    public void configDropsEntriesWithoutCodeOrPlatformAndPositionsWithoutData() throws Exception {
        // Three entries under 'a', a position without Data, and one whose only entry lacks a code.
        AdStrategyConfig config = new AdStrategyConfig(new JSONArray("["
                + "{'PositionType':3,'Data':{'a':[{'AdPlatform':2},{'PositionCode':'x'},{'AdPlatform':1,'PositionCode':'y'}]}},"
                + "{'PositionType':5},"
                + "{'PositionType':6,'Data':{'b':[{'AdPlatform':2}]}}]"));

        // Only the entry with both platform and code survives under 'a'.
        assertEquals("y", config.getAdConfig(3, "a", 1).positionCode);
        // The platform-2 entry had no code, so it was dropped.
        assertNull(config.getAdConfig(3, "a", 2));
        // A position without Data, and a target whose only entry was dropped, both give null
        // instead of an empty list.
        assertNull(config.getMediumList(5, "a"));
        assertNull(config.getMediumList(6, "b"));
    }
}

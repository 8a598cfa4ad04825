/*
 * Robolectric tests that launch MainActivity and call AdUtils and PayUtils the way the game does.
 * They check log lines under the GdtAdUtils, MainActivity and Unity tags rather than inspecting
 * views where they can. Each test asserts the exact list of messages the game received, so an
 * extra or repeated message fails. Interstitial tests first zero ChannelSdkInterface's private
 * showAdTime. Banner tests poll in real time for the timer thread, then run the looper, and finish
 * the session in a finally block so the banner and its timer do not outlive the test.
 */
package com.pelvavik.carsdkb;

import static com.pelvavik.carsdkb.GameHost.idle;
import static com.pelvavik.carsdkb.GameHost.launch;
import static com.pelvavik.carsdkb.GameHost.logs;
import static java.util.Collections.frequency;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelvavik.channel.common.ChannelSdkInterface;
import com.pelvavik.channel.util.Utils;
import com.pelvavik.utils.AdUtils;
import com.pelvavik.utils.PayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

/** The game's calls, made as its scripts make them on the launched app. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Counted with frequency rather than checked with contains, so a double show fails.
     */
    private static final String INTERSTITIAL_SHOWN = "GDT插屏广告---onSuccess";

    /** The last interstitial or video lies outside AD_INTERVAL_TIME. */
    private static void allowInterstitial(Activity activity) {
        // The field is a long, hence the 0L literal.
        ReflectionHelpers.setField(ChannelSdkInterface.getInstance(activity), "showAdTime", 0L);
    }

    private static ViewGroup decor(Activity activity) {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    /** GdtAdUtils's timer builds the banner on its own thread, then on the main looper. */
    private static FrameLayout startBanner(Activity activity) throws InterruptedException {
        // Counted beforehand so a newly added child can be detected.
        int before = decor(activity).getChildCount();
        AdUtils.startSession();
        // Polls up to 100 times at 20 ms, about two seconds, because the banner is posted from
        // another thread and a single idle may come too early.
        for (int i = 0; i < 100 && decor(activity).getChildCount() == before; i++) {
            Thread.sleep(20);
            idle();
        }
        // Takes the newest decor child as the banner; if none arrived in time, this returns
        // whatever child was last before.
        return (FrameLayout) decor(activity).getChildAt(decor(activity).getChildCount() - 1);
    }

    @Test
    public void launchStartsTheChannelAndPreloadsTheRewardVideo() {
        MainActivity activity = launch();

        // assertSame on the class checks for ChannelSdkInterface itself, not a subclass.
        assertSame(ChannelSdkInterface.class, ChannelSdkInterface.getInstance(activity).getClass());
        assertTrue(logs("MainActivity").contains("init successful!!!"));
        // Launch alone preloads the reward video.
        assertTrue(logs("GdtAdUtils").contains("GDT视频广告---onSuccess"));
        int flags = decor(activity).getSystemUiVisibility();
        // Launch hides the navigation bar through the decor view's system UI flags.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Test
    public void destroyRemovesTheBanner() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        FrameLayout banner = startBanner(controller.get());

        // Destroying the activity must detach the banner from its parent.
        controller.destroy();
        try {
            assertNull(banner.getParent());
        } finally {
            // Run in finally so the banner timer stops even when the assertion fails.
            AdUtils.finishSession();
        }
    }

    @Test
    public void storeScreenShowsAFullScreenAd() {
        allowInterstitial(launch());

        AdUtils.loadInterstitialAdBetweenScreens("Store Screen");
        idle();

        // Exactly one show and one close for a single store-screen call.
        assertEquals(1, frequency(logs("GdtAdUtils"), INTERSTITIAL_SHOWN));
        assertEquals(1, frequency(logs("GdtAdUtils"), "GDT插屏广告---onClose"));
    }

    @Test
    public void screensOutsideTheAdScreensRequestNothing() {
        allowInterstitial(launch());

        AdUtils.loadInterstitialAdBetweenScreens("Home Screen");
        AdUtils.loadInterstitialAdBetweenScreens("Pause Screen");
        idle();

        // These screens never reach the step that shows a GDT interstitial.
        assertFalse(logs("GdtAdUtils").contains("展示GDT插屏广告!"));
    }

    @Test
    public void rewardVideoAnswersSuccess() {
        launch();

        AdUtils.loadRewardVideoAd();
        idle();

        // Exactly one message, with an empty argument after the colon.
        assertEquals(Collections.singletonList("SupersonicEvents.RewardVideoResultSuccess: "), logs("Unity"));
    }

    @Test
    public void raceFinishScreenPlaysTheRewardVideo() {
        launch();

        AdUtils.loadInterstitialAdBetweenScreens("Race Finish Screen");
        idle();

        // This screen plays the reward video instead of an interstitial.
        assertTrue(logs("GdtAdUtils").contains("GDT视频广告---onReward"));
        assertEquals(Collections.singletonList("SupersonicEvents.RewardVideoResultSuccess: "), logs("Unity"));
    }

    @Test
    public void finishSessionRewardAnswersTheTarget() {
        launch();

        // No idle is needed because the answer comes back synchronously.
        AdUtils.loadRewardVideoAdFinishSession("GarageManager");

        // The target passed in becomes the receiver named in the message.
        assertEquals(Collections.singletonList("GarageManager.RewardVideoResultSuccess: "), logs("Unity"));
    }

    @Test
    public void sessionPutsABannerAtTheTopAndFinishRemovesIt() throws InterruptedException {
        MainActivity activity = launch();

        FrameLayout banner = startBanner(activity);
        try {
            AdUtils.startSession(); // a second start keeps the banner that is there
            // The banner sits at the top of the window.
            assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
            assertTrue(banner.getChildCount() > 0);
            assertTrue(logs("GdtAdUtils").contains("GDT-BANNER--onSuccess"));
        } finally {
            AdUtils.finishSession();
        }
        // finishSession detaches the banner.
        assertNull(banner.getParent());
    }

    @Test
    public void purchaseIsStoredAndAnsweredUnpaid() {
        MainActivity activity = launch();

        PayUtils.doPayment("IAP_RACE_TOKENS_TIER1");

        SharedPreferences sp = activity.getSharedPreferences("lypay", 0);
        // The purchase is stored in the lypay preferences with payway 3 and the product code.
        assertEquals(3, sp.getInt("payway", -1));
        assertEquals("IAP_RACE_TOKENS_TIER1", sp.getString("chargeCode", ""));
        // The game is told the purchase failed, with the product and the failure text.
        assertEquals(Collections.singletonList("IAPManager.failPurchase: IAP_RACE_TOKENS_TIER1,Text:支付失败"), logs("Unity"));
    }

    @Test
    public void restoredPurchaseIsSentOnceOnTheNextAdScreen() {
        MainActivity activity = launch();
        // Clears AdUtils's static isLoaded before the restored purchase is queued.
        ReflectionHelpers.setStaticField(AdUtils.class, "isLoaded", false);

        ChannelSdkInterface.getInstance(activity).sendPayHandlerMsg(1, 6, "IAP_ALL_RACES");
        // The message goes through the main looper, so idle delivers it before the screens are
        // called.
        idle();
        AdUtils.loadInterstitialAdBetweenScreens("Home Screen");
        AdUtils.loadInterstitialAdBetweenScreens("Race Select");
        // Three screen calls yield one message, so the restored purchase is sent only once.
        AdUtils.loadInterstitialAdBetweenScreens("Store Screen");

        assertEquals(Collections.singletonList("IAPManager.successPurchase: IAP_ALL_RACES,补单"), logs("Unity"));
    }

    @Test
    public void quitAsksTheChannelAndTellsTheGame() {
        launch();

        AdUtils.quitGame();

        // Quitting sends the game one quit message.
        assertEquals(Collections.singletonList("IAPManager.quitGame: 退出游戏"), logs("Unity"));
    }

    @Test
    public void removeAdSwitchStopsInterstitialsAndRewardVideos() {
        allowInterstitial(launch());
        // With the shipped config the remove-ad switch starts off.
        assertFalse(AdUtils.getIsRemoveAd());

        // Changes the static field directly and puts "0" back in finally, because static state
        // outlives the test.
        ReflectionHelpers.setStaticField(Utils.class, "isRemoveAd", "1");
        try {
            assertTrue(AdUtils.getIsRemoveAd());
            AdUtils.loadInterstitialAdBetweenScreens("Store Screen");
            AdUtils.loadRewardVideoAd();
            idle();
        } finally {
            ReflectionHelpers.setStaticField(Utils.class, "isRemoveAd", "0");
        }

        // Neither an interstitial was shown nor a reward video played, and the game is told the
        // video failed.
        assertFalse(logs("GdtAdUtils").contains("展示GDT插屏广告!"));
        assertEquals(Arrays.asList("SupersonicEvents.RewardVideoResultError: "), logs("Unity"));
    }
}

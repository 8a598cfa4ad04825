package com.pelvavik.carsdkb;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvavik.utils.AdUtils;
import com.pelvavik.utils.PayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The program's start: launches MainActivity under Robolectric, then calls AdUtils and PayUtils as the game's
 * scripts do. Run it with `mvn -q test -Dtest=GameExample`; every UnitySendMessage shows under the tag "Unity".
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void play() throws InterruptedException {
        // Sends log output to stdout so the run can be read.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(MainActivity.class).setup();
        AdUtils.loadInterstitialAdBetweenScreens("Store Screen");
        // Each idle runs the work the previous call posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        AdUtils.loadRewardVideoAd();
        shadowOf(Looper.getMainLooper()).idle();
        AdUtils.startSession();
        Thread.sleep(500); // the banner timer runs on its own thread
        shadowOf(Looper.getMainLooper()).idle();
        AdUtils.finishSession();
        PayUtils.doPayment("IAP_CASH_TIER1");
        AdUtils.quitGame();
    }
}

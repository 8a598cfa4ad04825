/*
 * Checks the channel singleton behind the game's ad and pay calls: ad callbacks are written as
 * text into answers, and shown interstitials are counted by how often the GdtAdUtils log holds the
 * show line. JUnit builds a new test object for each test, so answers starts empty every time.
 */
package com.pelvavik.channel.common;

import static com.pelvavik.carsdkb.GameHost.idle;
import static com.pelvavik.carsdkb.GameHost.launch;
import static com.pelvavik.carsdkb.GameHost.logs;
import static java.util.Collections.frequency;
import static org.junit.Assert.assertEquals;

import com.pelvavik.channel.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The rules of the channel layer that the game's ad and pay calls rest on. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSdkInterfaceTest {
    /**
     * Each callback appends a fixed token, so both order and count of answers show in one string.
     */
    private final StringBuilder answers = new StringBuilder();
    private final ChannelAdCallBack callBack = new ChannelAdCallBack() {
        @Override
        public void onSuccess() {
            answers.append("success;");
        }

        @Override
        public void onFailed() {
            answers.append("failed;");
        }
    };

    @Test
    public void unknownAdKindFails() {
        ChannelSdkInterface.getInstance(launch()).showAD(callBack, 5);

        assertEquals("failed;", answers.toString());
    }

    @Test
    public void interstitialInsideTheIntervalIsRefused() {
        ChannelSdkInterface channel = ChannelSdkInterface.getInstance(launch());
        // With showAdTime at 0 the first interstitial is expected to show; the second, straight
        // after, falls inside the interval and must add no log line.
        ReflectionHelpers.setField(channel, "showAdTime", 0L);

        channel.showAD(callBack, 1);
        idle();
        channel.showAD(callBack, 1);
        idle();
        assertEquals(1, frequency(logs("GdtAdUtils"), "展示GDT插屏广告!"));

        // Backdating showAdTime by one full interval is expected to let the next show through,
        // taking the count to 2.
        ReflectionHelpers.setField(channel, "showAdTime", System.currentTimeMillis() - Utils.getAdIntervalTime());
        channel.showAD(callBack, 1);
        idle();
        assertEquals(2, frequency(logs("GdtAdUtils"), "展示GDT插屏广告!"));
    }

    @Test
    public void settingsAnswerArrayEntriesAndEmptyForAbsentKeys() {
        assertEquals("少量比赛券", Utils.getConfigMapValStrArry("GOODS_NAME", 3));
        // An absent key is expected to give an empty string rather than null.
        assertEquals("", Utils.getConfigMapValStr("NO_SUCH_KEY"));
    }
}

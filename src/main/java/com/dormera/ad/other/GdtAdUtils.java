/*
 * Drives a rewarded video, an interstitial and a periodically reloaded top banner through the
 * ADShow SDK, and reports the outcomes to the channel SDK's ad callback. initGdtAd must run first:
 * it stores the activity that the show calls use, initializes the SDK and preloads the video. Show
 * requests are posted to Handlers built when the class is initialized, so the ad work runs on that
 * thread's looper. The banner is driven by a Timer whose task only posts a message. All state
 * lives in static fields shared by every caller.
 */
package com.dormera.ad.other;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.calvoria.ij.core.ADError;
import com.calvoria.ij.core.ADListener;
import com.calvoria.ij.core.ADRewardListener;
import com.calvoria.ij.core.ADShow;
import com.pelvavik.channel.common.ChannelSdkInterface;
import com.pelvavik.channel.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class GdtAdUtils {

    private final static String TAG = "GdtAdUtils";
    /**
     * The banner currently shown. Each timer tick replaces it, and dismissBanner sets it to null.
     */
    private static ADShow.ADBanner bannerView;
    private static Timer mTimer;
    /**
     * While mTimerTask is non-null the banner loop counts as running, and showBanner returns
     * early.
     */
    private static TimerTask mTimerTask;
    /**
     * Set only by initGdtAd. The handlers and getBanner read it, so showing an ad before init
     * leaves them working with null.
     */
    private static Activity mactivity;

    /**
     * Created once and reused for every show. Each show is followed by loadAd, so the next view
     * starts loading.
     */
    private static ADShow.ADRewardNative rewardVideoAD;
    private static boolean isShowInterstitialAd;
    /**
     * Reset to false when a video is shown and set to true by onReward. onClose reads it to choose
     * between success and failure.
     */
    private static boolean isVideoComplete;
    private static boolean isShowVideoAd;

    public static void initGdtAd(Activity activity) {
        Log.i(TAG, "初始化GDT广告");
        mactivity = activity;
        // The SDK is initialized before the reward ad is created through getInstance, and the ad
        // is then preloaded with loadAd.
        ADShow.init(activity);
        initGdtRewardVideoAd(activity);
        if (null != rewardVideoAD) rewardVideoAD.loadAd();
    }

    public static void initGdtRewardVideoAd(final Activity activity) {
        Log.i(TAG, "GDT视频广告---start");
        // Outcome trace: if onReward fires, the flag is true, so onClose reports onSuccess. If the
        // view is closed without a reward, onClose reports onFailed, and onError reports onFailed
        // as well.
        rewardVideoAD = ADShow.getInstance().adPreVideo(activity, "fuhuo", new ADRewardListener() {
            @Override
            public void onError(ADError eError) {
                Log.i(TAG, "GDT视频广告---" + eError.getErrorMsg());
                ChannelSdkInterface.getInstance(activity).getAdCallBack().onFailed();
            }
            @Override
            public void onSuccess() {
                Log.i(TAG, "GDT视频广告---onSuccess");
            }
            @Override
            public void onClose() {
                Log.i(TAG, "GDT视频广告---onClose");
                if (isVideoComplete) {
                    ChannelSdkInterface.getInstance(activity).getAdCallBack().onSuccess();
                } else {
                    ChannelSdkInterface.getInstance(activity).getAdCallBack().onFailed();
                }
            }
            @Override
            public void onReward() {
                Log.i(TAG, "GDT视频广告---onReward");
                isVideoComplete = true;
            }
        });
        Log.i(TAG, "GDT视频广告---end");
    }

    /**
     * This handler is built during class initialization, so handleMessage runs on the looper of
     * the thread that first touched the class. Each message builds a fresh interstitial for
     * mactivity.
     */
    private static Handler interstitialHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ADShow.getInstance().addInterstitial(mactivity, true, "GroupIndex"
                    , new ADListener() {
                        @Override
                        public void onError(ADError eError) {
                            Log.i(TAG, "GDT插屏广告---" + eError.getErrorMsg());
                            ChannelSdkInterface.getInstance(mactivity).getAdCallBack().onFailed();
                        }

                        @Override
                        public void onSuccess() {
                            Log.i(TAG, "GDT插屏广告---onSuccess");
                            // A successful interstitial is reported through onShowAd(false), and
                            // its close through onCloseAd.
                            ChannelSdkInterface.getInstance(mactivity).getAdCallBack().onShowAd(false);
                        }

                        @Override
                        public void onClose() {
                            Log.i(TAG, "GDT插屏广告---onClose");
                            ChannelSdkInterface.getInstance(mactivity).getAdCallBack().onCloseAd();
                        }
                    });
            Log.i(TAG, "GDT插屏广告---end");
        }
    };

    public static void showGdtInterstitialAd() {
        Log.i(TAG, "展示GDT插屏广告!");
        // Only the post itself matters; the message's contents are ignored.
        interstitialHandler.sendEmptyMessage(0);
    }

    private static Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getBanner().loadAd();
        }
    };

    /**
     * For example, if getAdBannerTime() returns 30000, the task fires at once and then every 30000
     * ms, and each tick replaces the banner. A non-positive period makes Timer.schedule throw
     * IllegalArgumentException.
     */
    public static void showBanner() {
        if (mTimerTask != null) return;
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's background thread, so it only posts to bannerHandler
                // instead of touching views.
                bannerHandler.sendEmptyMessage(0);
            }
        };
        if (mTimer == null) {
            mTimer = new Timer();
        }
        int bannerTime = Utils.getAdBannerTime();
        Log.i(TAG, "bannerTime:" + bannerTime);
        mTimer.schedule(mTimerTask, 0, bannerTime);
    }

    /**
     * Cancels and nulls both the timer and the task, so a later showBanner creates a new Timer; a
     * cancelled Timer cannot be scheduled again. Exceptions from removeBanner are printed and then
     * ignored.
     */
    public static void dismissBanner() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (null != bannerView) {
            try {
                bannerView.removeBanner();
            } catch (Exception e) {
                e.printStackTrace();
            }
            bannerView=null;
        }
    }

    /**
     * Removes any previous banner first. It then adds a new full-width container at the top of the
     * window's decor view and creates the banner inside it. The cast assumes the decor view is a
     * FrameLayout.
     */
    private static ADShow.ADBanner getBanner() {
        if (null != bannerView) {
            try {
                bannerView.removeBanner();
                bannerView=null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        FrameLayout frameLayout = ((FrameLayout) mactivity.getWindow().getDecorView());
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        bannerParams.gravity = Gravity.TOP;
        FrameLayout adContainer = new FrameLayout(mactivity);
        frameLayout.addView(adContainer, bannerParams);
        bannerView = ADShow.getInstance().addBanner(mactivity, adContainer, true, "GroupIndex",
                new ADListener() {
                    @Override
                    public void onError(ADError eError) {
                        Log.i(TAG, String.format("GDT-BANNER onNoAD，eCode = %d, eMsg = %s",
                                eError.getErrorCode(),
                                eError.getErrorMsg()));
                    }
                    @Override
                    public void onSuccess() {
                        Log.i(TAG, "GDT-BANNER--onSuccess");
                    }
                    @Override
                    public void onClose() {
                        Log.i(TAG, "GDT-BANNER--onClose");
                    }
                });
        bannerView.setRefresh(30);
        bannerView.setShowClose(true);
        return bannerView;
    }

    /**
     * Removes the current banner; unlike dismissBanner, it leaves the timer and the bannerView
     * field as they are.
     */
    public static void onDestroy() {
        if (null != bannerView) bannerView.removeBanner();
    }

    /**
     * Clearing isVideoComplete before showing stops a reward from an earlier view from turning
     * this close into a success. If no video object exists, failure is reported at once.
     */
    public static void showGdtRewardVideoAd() {
        isVideoComplete = false;
        if (null != rewardVideoAD) {
            Log.i(TAG, "展示GDT视频广告!");
            rewardVideoHandler.sendEmptyMessage(0);
        } else {
            ChannelSdkInterface.getInstance(mactivity).getAdCallBack().onFailed();
        }
    }

    private static Handler rewardVideoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The same object is loaded again right after showing, so a new ad starts loading for
            // the next request.
            rewardVideoAD.showAd();
            rewardVideoAD.loadAd();
        }
    };
}

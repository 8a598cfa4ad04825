/*
 * Loads the slot table once from the bundled ad_config.json. It uses that table to request
 * full-screen interstitials and banners from the ad network, and hands reward video loading to
 * NativeRewardAd. A single lazily created instance holds the parsed table and at most one
 * interstitial kept back for a later show. Every request first resolves a platform-2 position ID
 * through getSlot and getPOSID, and an empty ID ends the request with an error to the listener.
 * With autoShow true a loaded ad shows as soon as it arrives; otherwise it waits for
 * showInterstitial or ADBanner.showAd.
 */
package com.calvoria.ij.core;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bdtt.sdk.wmsdk.AdSlot;
import com.bdtt.sdk.wmsdk.TTAdNative;
import com.bdtt.sdk.wmsdk.TTAdSdk;
import com.bdtt.sdk.wmsdk.TTBannerAd;
import com.bdtt.sdk.wmsdk.TTFullScreenVideoAd;
import com.calvoria.ij.ads.NativeRewardAd;
import com.calvoria.ij.config.AdConfig;
import com.calvoria.ij.config.AdStrategyConfig;
import com.calvoria.ij.core.util.NSLog;
import com.calvoria.ij.core.util.TsUtil;

import java.util.Scanner;

import org.json.JSONArray;

/**
 * 广告入口：按广告配置（ad_config.json）取广告位，加载插屏、横幅与激励视频
 */
public final class ADShow {
    /**
     * Created on the first getInstance call and shared by all callers from then on.
     */
    private static ADShow instance;
    /**
     * Parsed slot table; it stays null until init reads the file successfully, and getSlot answers
     * null meanwhile.
     */
    private AdStrategyConfig strategyConfig;
    /**
     * A later load with autoShow false overwrites it, and showInterstitial clears it once shown.
     */
    private TTFullScreenVideoAd interstitialAd;// autoShow 为 false 时加载好的插屏

    /**
     * Handle that adPreVideo returns: loadAd requests the reward video, and showAd answers with a
     * boolean.
     */
    public interface ADRewardNative {
        void loadAd();

        boolean showAd();
    }

    /**
     * Private so getInstance is the only way to obtain the object.
     */
    private ADShow() {
    }

    /**
     * Synchronized so two first calls on different threads cannot each create an instance.
     */
    public static synchronized ADShow getInstance() {
        if (instance == null) {
            instance = new ADShow();
        }
        return instance;
    }

    /**
     * Synchronized with getInstance, so two callers cannot both parse the file.
     */
    public static synchronized void init(Activity activity) {
        // Returns only once a table is in place, so after a failed read a later call tries again.
        if (getInstance().strategyConfig != null) return;
        try {
            // getResourceAsStream yields null for a missing file, and the Scanner constructor then
            // throws, which the catch below absorbs.
            Scanner scanner = new Scanner(ADShow.class.getClassLoader().getResourceAsStream("ad_config.json"), "UTF-8");
            // The delimiter \A matches only at the start of input, so next() returns the whole
            // file as one token, parsed as a JSON array of positions.
            getInstance().strategyConfig = new AdStrategyConfig(new JSONArray(scanner.useDelimiter("\\A").next()));
            scanner.close();
        } catch (Exception e) {
            // Any failure, including malformed JSON, is only logged and leaves strategyConfig
            // null.
            NSLog.e("ad", "广告配置读取失败", e);
        }
    }

    public AdConfig getSlot(Context context, int positionType, String target, int adPlatform) {
        // Guards against lookups before init has succeeded.
        if (strategyConfig == null) return null;
        return strategyConfig.getAdConfig(positionType, target, adPlatform);
    }

    public String getPOSID(Context context, int positionType, String target, int adPlatform) {
        AdConfig slot = getSlot(context, positionType, target, adPlatform);
        // A missing slot becomes the empty string, so callers need only an emptiness test.
        return slot == null ? "" : slot.positionCode;
    }

    public ADRewardNative adPreVideo(Activity activity, String target, ADRewardListener listener) {
        // Each call builds a fresh loader; nothing is cached or reused here.
        return new NativeRewardAd(activity, target, listener);
    }

    /**
     * 平台2的广告位请求，ID空时报 onError 并返回 null
     */
    private AdSlot buildSlot(Context context, int positionType, String target, ADListener listener) {
        // The platform is fixed at 2: interstitials pass position type 3 and banners pass 5.
        String posId = getPOSID(context, positionType, target, 2);
        if (TsUtil.isEmpty(posId)) {
            // Code -1 with the position type in the text; an interstitial without an ID reports
            // "广告位ID空 2->3".
            listener.onError(new ADError(-1, "广告位ID空 2->" + positionType));
            return null;
        }
        // Asks for a single ad per request, with deep links allowed.
        return new AdSlot.Builder().setCodeId(posId).setSupportDeepLink(true).setAdCount(1).build();
    }

    public void addInterstitial(final Activity activity, final boolean autoShow, String target, final ADListener listener) {
        // A null slot means the listener has already heard onError, so the method just stops.
        AdSlot adSlot = buildSlot(activity, 3, target, listener);
        if (adSlot == null) return;
        // A new native loader is taken from the ad manager on every request.
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onError(new ADError(code, message));
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // The interaction listener is attached before the ad is shown or stored, so a
                // later showInterstitial still reports onSuccess and onClose.
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        listener.onSuccess();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        listener.onClose();
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                if (autoShow) {
                    ad.showFullScreenVideoAd(activity);
                } else {
                    // Replaces any interstitial still held from an earlier load without showing
                    // it.
                    interstitialAd = ad;
                }
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    /**
     * 展示 autoShow 为 false 时加载好的插屏，没有则返回 false
     */
    public boolean showInterstitial(Activity activity) {
        if (interstitialAd == null) return false;
        interstitialAd.showFullScreenVideoAd(activity);
        // Cleared after showing so each loaded ad shows once; a second call returns false.
        interstitialAd = null;
        return true;
    }

    public ADBanner addBanner(Activity activity, ViewGroup container, boolean autoShow, String target, ADListener listener) {
        // Only builds the wrapper; nothing is requested until loadAd is called on the result.
        return new ADBanner(activity, container, autoShow, target, listener);
    }

    /**
     * 横幅广告，放在 container 中
     */
    public final class ADBanner {
        private Activity activity;
        private ViewGroup container;
        private boolean autoShow;
        private String target;
        private ADListener listener;
        /**
         * Slide interval in seconds; 0, the default, leaves the network's interval untouched.
         */
        private int refresh;
        private boolean showClose;
        /**
         * Unlike the interstitial, showAd does not clear this, so calling it again shows the same
         * banner once more.
         */
        private TTBannerAd ad;// autoShow 为 false 时加载好的横幅

        ADBanner(Activity activity, ViewGroup container, boolean autoShow, String target, ADListener listener) {
            this.activity = activity;
            this.container = container;
            this.autoShow = autoShow;
            this.target = target;
            this.listener = listener;
        }

        public void loadAd() {
            AdSlot adSlot = buildSlot(activity, 5, target, listener);
            if (adSlot == null) return;
            TTAdSdk.getAdManager().createAdNative(activity).loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
                @Override
                public void onError(int code, String message) {
                    listener.onError(new ADError(code, message));
                }

                @Override
                public void onBannerAdLoad(TTBannerAd ad) {
                    // Seconds become milliseconds, e.g. setRefresh(30) gives 30000; this value is
                    // read when the load completes, so it must be set before then.
                    if (refresh > 0) {
                        ad.setSlideIntervalTime(refresh * 1000);
                    }
                    if (autoShow) {
                        show(ad);
                    } else {
                        ADBanner.this.ad = ad;
                    }
                }
            });
        }

        private void show(TTBannerAd ad) {
            // Clearing first makes a repeated show replace the old banner instead of stacking on
            // top of it.
            container.removeAllViews();
            container.addView(ad.getBannerView());
            // showClose is read at show time, so setShowClose must come before the banner shows.
            if (showClose) {
                TextView close = new TextView(activity);
                close.setText("×");
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the banner before telling the listener, so onClose always sees
                        // an empty container.
                        removeBanner();
                        listener.onClose();
                    }
                });
                // Pins the close mark to the top-right corner over the banner.
                container.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
            }
            // Reported only after the banner view is in the container.
            listener.onSuccess();
        }

        /**
         * 展示 autoShow 为 false 时加载好的横幅，没有则返回 false
         */
        public boolean showAd() {
            if (ad == null) return false;
            show(ad);
            return true;
        }

        public void setRefresh(int seconds) {
            this.refresh = seconds;
        }

        public void setShowClose(boolean showClose) {
            this.showClose = showClose;
        }

        public void removeBanner() {
            container.removeAllViews();
            // Besides emptying the container, this detaches the container itself from its parent,
            // so the caller's layout loses it too.
            if (container.getParent() != null) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
        }
    }
}

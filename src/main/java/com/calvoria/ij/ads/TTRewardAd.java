/*
 * Loads and shows a rewarded video from a single bdtt SDK slot, with no retry or fallback. The
 * constructor checks the activity and, when autoShow is set, sends a request at once.
 * TTRewardListener stores the loaded ad and sets adLoaded, then plays it immediately under
 * autoShow or leaves it for showAd. loadAd reuses a loaded ad until one second before its 30
 * minute expiry and otherwise sends a new request. adLoaded is cleared whenever an ad is played,
 * and the downloading flag, kept by TTDownloadListener, decides when a click shows a toast.
 */
package com.calvoria.ij.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bdtt.sdk.wmsdk.AdSlot;
import com.bdtt.sdk.wmsdk.TTAdNative;
import com.bdtt.sdk.wmsdk.TTAdSdk;
import com.bdtt.sdk.wmsdk.TTAppDownloadListener;
import com.bdtt.sdk.wmsdk.TTRewardVideoAd;
import com.calvoria.ij.core.ADError;
import com.calvoria.ij.core.ADRewardListener;
import com.calvoria.ij.core.ADShow;
import com.calvoria.ij.core.base.AReward;
import com.calvoria.ij.core.util.NSLog;
import com.calvoria.ij.core.util.TsUtil;

import java.util.Date;

public final class TTRewardAd extends AReward {
    private TTAdNative adNative;
    /**
     * True from a successful load until the ad is played or requestAd starts a new load.
     */
    private boolean adLoaded;
    /**
     * Set when the SDK reports the video cached; requestAd clears it.
     */
    private boolean cached;
    private long loadTime;
    private TTRewardVideoAd rewardAd;
    /**
     * Cached position id; it stays empty, and ADShow is asked again, as long as ADShow returns
     * nothing.
     */
    private String posId = "";
    private int adCount = 1;
    private boolean downloading = false;

    private TTRewardAd() {
    }

    /**
     * An invalid activity reports onError and throws out of the constructor through rethrow. An
     * empty position id is only reported: the loader is still created, and an autoShow request
     * still goes out.
     */
    public TTRewardAd(Activity activity, boolean autoShow, String target, ADRewardListener listener) {
        try {
            this.activity = activity;
            this.listener = listener;
            this.autoShow = autoShow;
            this.target = target;
            if (!TsUtil.isValidActivity(this.activity)) {
                if (this.listener != null) {
                    this.listener.onError(new ADError(-1, "Activity is not running"));
                }
                Exception exc = new Exception("Activity is not running");
                NSLog.e("ad", "adrewardTT.precondition", exc);
                throw exc;
            }
            String posId = getPosId(this.activity);
            if (posId == null || posId.length() == 0) {
                NSLog.i("ad", "激励广告ID空");
                if (this.listener != null) {
                    this.listener.onError(new ADError(-1, "激励广告ID空"));
                }
            }
            this.adNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
            if (this.autoShow) {
                requestAd();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Load errors are logged and passed to the listener once; no retry is scheduled.
     */
    final class TTRewardListener implements TTAdNative.RewardVideoAdListener {
        @Override
        public final void onError(int code, String message) {
            NSLog.e("ad", "adrewardTT.onADError", new Exception(code + "," + message));
            if (TTRewardAd.this.activity == null || TTRewardAd.this.listener == null) {
                return;
            }
            TTRewardAd.this.listener.onError(new ADError(code, message));
        }

        @Override
        public final void onRewardVideoCached() {
            TTRewardAd.this.cached = true;
        }

        @Override
        public final void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            // loadTime is taken as soon as the ad arrives and is the base for the 30 minute
            // expiry.
            TTRewardAd.this.loadTime = System.currentTimeMillis();
            TTRewardAd.this.rewardAd = ad;
            TTRewardAd.this.rewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public final void onAdVideoBarClick() {
                    // The toast appears only when the ad's interaction type is 4 and a download is
                    // marked active.
                    if (TTRewardAd.this.rewardAd == null || TTRewardAd.this.rewardAd.getInteractionType() != 4 || !TTRewardAd.this.downloading) {
                        return;
                    }
                    TsUtil.showToast(TTRewardAd.this.activity, "正在努力下载，请稍候");
                }

                @Override
                public final void onAdClose() {
                    if (TTRewardAd.this.activity == null || TTRewardAd.this.listener == null) {
                        return;
                    }
                    TTRewardAd.this.listener.onClose();
                }

                @Override
                public final void onAdShow() {
                    NSLog.d("ad", "激励广告显示");
                }

                @Override
                public final void onRewardVerify(boolean verified, int amount, String name) {
                    NSLog.i("ad", "激励广告激励发放");
                    // The reward is granted only when the SDK reports it verified and the activity
                    // and listener are still set.
                    if (verified && TTRewardAd.this.activity != null && TTRewardAd.this.listener != null) {
                        TTRewardAd.this.listener.onReward();
                    }
                }

                @Override
                public final void onVideoComplete() {
                    NSLog.d("ad", "激励广告播放完成");
                }

                @Override
                public final void onVideoError() {
                    NSLog.e("ad", "adrewardTT.onADError", new Exception("播放失败"));
                    if (TTRewardAd.this.activity == null || TTRewardAd.this.listener == null) {
                        return;
                    }
                    TTRewardAd.this.listener.onError(new ADError(-1, "播放失败"));
                }
            });
            TTRewardAd.this.rewardAd.setDownloadListener(new TTDownloadListener());
            // Under autoShow the ad plays at once and adLoaded goes back to false. onSuccess is
            // still called, but showAd and loadAd will not play this ad again.
            TTRewardAd.this.adLoaded = true;
            if (TTRewardAd.this.autoShow && TTRewardAd.this.rewardAd != null && TTRewardAd.this.activity != null) {
                TTRewardAd.this.adLoaded = false;
                TTRewardAd.this.rewardAd.showRewardVideoAd(TTRewardAd.this.activity);
            }
            if (TTRewardAd.this.listener != null) {
                TTRewardAd.this.listener.onSuccess();
            }
        }
    }

    /**
     * Keeps downloading true while the SDK reports an active download and shows a toast when a
     * download starts; pause, failure, finish and idle clear the flag.
     */
    final class TTDownloadListener implements TTAppDownloadListener {
        @Override
        public final void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {
            // Active callbacks repeat as progress changes; the flag limits the toast to the first
            // one.
            if (TTRewardAd.this.downloading) {
                return;
            }
            TTRewardAd.this.downloading = true;
            TsUtil.showToast(TTRewardAd.this.activity, "下载中...");
        }

        @Override
        public final void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {
            TsUtil.showToast(TTRewardAd.this.activity, "下载暂停");
            TTRewardAd.this.downloading = false;
        }

        @Override
        public final void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {
            TsUtil.showToast(TTRewardAd.this.activity, "下载失败");
            TTRewardAd.this.downloading = false;
        }

        @Override
        public final void onDownloadFinished(long totalBytes, String fileName, String appName) {
            TsUtil.showToast(TTRewardAd.this.activity, "下载完成");
            TTRewardAd.this.downloading = false;
        }

        @Override
        public final void onInstalled(String fileName, String appName) {
        }

        @Override
        public final void onIdle() {
            TTRewardAd.this.downloading = false;
        }
    }

    /**
     * Starts a new request. adLoaded and cached are cleared first, so a previous ad is not shown
     * while this one loads. Screen sizes map as in NativeRewardAd: a 1080x2340 portrait screen and
     * a 2340x1080 landscape screen both pass (1080, 2340), and an undefined orientation passes
     * (1080, 1920).
     */
    private void requestAd() {
        this.adLoaded = false;
        this.cached = false;
        AdSlot.Builder builder = new AdSlot.Builder().setSupportDeepLink(true).setAdCount(this.adCount)
                .setRewardName("金币").setRewardAmount(3).setUserID("");
        // Without an activity the request is still sent, but it carries no code id and no size.
        if (this.activity != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int orientation = this.activity.getResources().getConfiguration().orientation;
            int heightPixels;
            int widthPixels;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                heightPixels = displayMetrics.heightPixels;
                widthPixels = displayMetrics.widthPixels;
                builder.setOrientation(2);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                heightPixels = displayMetrics.widthPixels;
                widthPixels = displayMetrics.heightPixels;
                builder.setOrientation(1);
            } else {
                widthPixels = 1920;
                heightPixels = 1080;
            }
            builder.setCodeId(getPosId(this.activity)).setImageAcceptedSize(heightPixels, widthPixels);
        }
        this.adNative.loadRewardVideoAd(builder.build(), new TTRewardListener());
    }

    /**
     * Builds the same slot as requestAd, without sending it or resetting any state.
     */
    private AdSlot buildSlot() {
        AdSlot.Builder builder = new AdSlot.Builder().setSupportDeepLink(true).setAdCount(this.adCount)
                .setRewardName("金币").setRewardAmount(3).setUserID("");
        if (this.activity != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int orientation = this.activity.getResources().getConfiguration().orientation;
            int heightPixels;
            int widthPixels;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                heightPixels = displayMetrics.heightPixels;
                widthPixels = displayMetrics.widthPixels;
                builder.setOrientation(2);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                heightPixels = displayMetrics.widthPixels;
                widthPixels = displayMetrics.heightPixels;
                builder.setOrientation(1);
            } else {
                widthPixels = 1920;
                heightPixels = 1080;
            }
            builder.setCodeId(getPosId(this.activity)).setImageAcceptedSize(heightPixels, widthPixels);
        }
        return builder.build();
    }

    /**
     * Returns the cached position id and asks ADShow only while the cache is empty; an empty
     * answer is logged and returned.
     */
    private String getPosId(Context context) {
        if (TextUtils.isEmpty(this.posId)) {
            this.posId = ADShow.getInstance().getPOSID(context, 8, this.target, 2);
            if (TextUtils.isEmpty(this.posId)) {
                NSLog.e("ad", "激励视频广告ID空", new Exception("2->8-> null"));
            }
        }
        return this.posId;
    }

    /**
     * Throws through rethrow for an invalid activity after reporting onError; an empty position id
     * is reported but does not throw.
     */
    private void checkActivity() {
        try {
            if (!TsUtil.isValidActivity(this.activity)) {
                if (this.listener != null) {
                    this.listener.onError(new ADError(-1, "Activity is not running"));
                }
                Exception exc = new Exception("Activity is not running");
                NSLog.e("ad", "adrewardTT.precondition", exc);
                throw exc;
            }
            String posId = getPosId(this.activity);
            if (posId == null || posId.length() == 0) {
                NSLog.i("ad", "激励广告ID空");
                if (this.listener != null) {
                    this.listener.onError(new ADError(-1, "激励广告ID空"));
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns null unless an ad is stored and still marked loaded; otherwise expiry is 1800000 ms,
     * or 30 minutes, after loadTime.
     */
    @Override
    public final Date getExpireTimestamp() {
        if (this.rewardAd == null || !this.adLoaded) {
            return null;
        }
        return new Date(this.loadTime + 1800000);
    }

    /**
     * Requires the SDK loader and a valid activity. A loaded ad more than one second from expiry
     * is reused: it is shown when autoShow is set and otherwise kept for showAd. Anything else
     * starts requestAd.
     */
    @Override
    public final void loadAd() {
        if (this.adNative == null || !TsUtil.isValidActivity(this.activity)) {
            if (this.listener != null) {
                this.listener.onError(new ADError(-1, "Activity is not running"));
            }
            return;
        }
        // The earlier operands of the same condition guarantee that getExpireTimestamp is non-null
        // before getTime is called.
        if (this.adLoaded && this.rewardAd != null && System.currentTimeMillis() < getExpireTimestamp().getTime() - 1000) {
            if (this.autoShow) {
                this.adLoaded = false;
                this.rewardAd.showRewardVideoAd(this.activity);
            }
            return;
        }
        requestAd();
    }

    @Override
    public final void loadAd(boolean autoShow) {
        // The stored flag also governs later loadAd calls and the next load callback, not only
        // this call.
        this.autoShow = autoShow;
        loadAd();
    }

    @Override
    public final boolean showAd() {
        // An invalid activity is only logged here; the listener is not told.
        if (!TsUtil.isValidActivity(this.activity)) {
            NSLog.e("ad", "adrewardTT.show", new Exception("Activity is not running"));
            return false;
        }
        // Short-circuiting keeps getExpireTimestamp from being read while it would be null. An ad
        // loaded at time t makes showAd return false from t + 1799000 ms on.
        if (this.rewardAd == null || !this.adLoaded || System.currentTimeMillis() >= getExpireTimestamp().getTime() - 1000) {
            return false;
        }
        // adLoaded is cleared before playing, so a second showAd returns false until a new load
        // succeeds.
        this.adLoaded = false;
        this.rewardAd.showRewardVideoAd(this.activity);
        return true;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The return type only lets callers write throw rethrow(...), so the compiler sees the
        // enclosing method end there.
        throw (T) thrown;
    }
}

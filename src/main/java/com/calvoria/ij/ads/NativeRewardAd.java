/*
 * Loads and shows one rewarded video through the bdtt SDK, falling back to a full screen video
 * slot when the reward slot has no position id or fails three times. loadAd resets the attempt
 * counters and picks a slot. NativeRewardListener or NativeFullScreenListener then either store
 * the loaded ad, set adLoaded and call onSuccess, or post loadRetryTask on retryHandler, which
 * repeats the request for the slot chosen by useNative after 20 seconds. showAd plays whichever ad
 * is stored and clears adLoaded, so a loaded ad is shown at most once. The downloading flag, kept
 * by NativeDownloadListener, decides when a click shows a toast.
 */
package com.calvoria.ij.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bdtt.sdk.wmsdk.AdSlot;
import com.bdtt.sdk.wmsdk.TTAdNative;
import com.bdtt.sdk.wmsdk.TTAdSdk;
import com.bdtt.sdk.wmsdk.TTAppDownloadListener;
import com.bdtt.sdk.wmsdk.TTFullScreenVideoAd;
import com.bdtt.sdk.wmsdk.TTRewardVideoAd;
import com.calvoria.ij.config.AdConfig;
import com.calvoria.ij.core.ADError;
import com.calvoria.ij.core.ADRewardListener;
import com.calvoria.ij.core.ADShow;
import com.calvoria.ij.core.base.ARewardNative;
import com.calvoria.ij.core.util.NSLog;
import com.calvoria.ij.core.util.TsUtil;

import java.util.Date;

public final class NativeRewardAd extends ARewardNative {
    /**
     * True from a successful load until the next showAd or loadAd; showAd refuses to play while it
     * is false, and NativeRewardListener.onError uses it to tell an error after a load from a load
     * failure.
     */
    private boolean adLoaded;
    private TTAdNative adNative;
    private TTFullScreenVideoAd fullScreenAd;
    /**
     * Wall clock time of the last successful load in milliseconds; getExpireTimestamp adds 30
     * minutes to it.
     */
    private long loadTime;
    private TTRewardVideoAd rewardAd;
    /**
     * Cached position ids. An empty value means none has been found yet, so fetchPosId and
     * fetchNativePosId ask ADShow again on every call until a non-empty id comes back.
     */
    private String posId = "";
    private String nativePosId = "";
    /**
     * Attempt numbers for the reward and full screen requests. Each starts at 1 on loadAd; a
     * failure while the count is 3 ends retrying for that slot.
     */
    private int rewardLoadCount = 1;
    private int nativeLoadCount = 1;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs
     * this object, and retries run there.
     */
    private Handler retryHandler = new Handler();
    /**
     * Delay between a failed load and its retry: 20000 ms, or 20 seconds.
     */
    private long retryDelayMs = 20000;
    /**
     * Selects the slot for buildSlot and loadRetryTask: false uses the reward position id, true
     * uses the full screen position id.
     */
    private boolean useNative = false;
    private int adCount = 1;
    /**
     * Stays -1 until fetchNativePosId reads a direction from the slot config; only the values 0
     * and 1 change the full screen slot in buildSlot.
     */
    private int orientationType = -1;
    /**
     * True while the SDK reports an active app download for the current ad; click handlers read it
     * to decide on a toast.
     */
    private boolean downloading = false;
    // Retries the last kind of request (reward or full screen) after a failed load
    private Runnable loadRetryTask = new Runnable() {
        @Override
        public final void run() {
            // checkActivity throws when the activity is gone. The catch below swallows that throw,
            // so no further retry is posted, and checkActivity has already sent onError to the
            // listener.
            try {
                NativeRewardAd.this.checkActivity();
                // The position id is read again for the slot chosen by useNative; an empty id ends
                // retrying with an error instead of sending a request.
                if (!TsUtil.isEmpty(NativeRewardAd.this.useNative ? NativeRewardAd.this.fetchNativePosId(NativeRewardAd.this.activity) : NativeRewardAd.this.fetchPosId(NativeRewardAd.this.activity))) {
                    if (NativeRewardAd.this.useNative) {
                        // The count is raised before the request, so onError sees the number of
                        // this attempt. The second retry brings it to 3, and a failure at 3 stops
                        // retrying.
                        NativeRewardAd.this.nativeLoadCount++;
                        NSLog.i("ad", "nativeLoadCount:" + NativeRewardAd.this.nativeLoadCount);
                        NativeRewardAd.this.adNative.loadFullScreenVideoAd(NativeRewardAd.this.buildSlot(), new NativeFullScreenListener());
                        return;
                    }
                    NativeRewardAd.this.rewardLoadCount++;
                    NSLog.i("ad", "rewardLoadCount:" + NativeRewardAd.this.rewardLoadCount);
                    NativeRewardAd.this.adNative.loadRewardVideoAd(NativeRewardAd.this.buildSlot(), new NativeRewardListener());
                    return;
                }
                NSLog.i("ad", "no invalid posid");
                if (NativeRewardAd.this.listener != null) {
                    NativeRewardAd.this.listener.onError(new ADError(-1, "no invalid posid"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                NSLog.i("ad", "no invalid activiy");
            }
        }
    };

    private NativeRewardAd() {
    }

    /**
     * checkActivity runs before the SDK loader is created, so an invalid activity reports onError
     * and throws out of the constructor, leaving adNative unset.
     */
    public NativeRewardAd(Activity activity, String target, ADRewardListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.target = target;
        checkActivity();
        this.adNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
    }

    /**
     * Receives the result of the reward video slot: it stores a loaded ad with its interaction and
     * download listeners, or retries and falls back on failure.
     */
    final class NativeRewardListener implements TTAdNative.RewardVideoAdListener {
        @Override
        public final void onError(int code, String message) {
            // An error that arrives after a successful load goes straight to the listener, with no
            // retry.
            if (NativeRewardAd.this.adLoaded) {
                NSLog.e("ad", "adrewardnativeTT.onADError", new Exception(code + "," + message));
                if (NativeRewardAd.this.listener != null) {
                    NativeRewardAd.this.listener.onError(new ADError(code, message));
                }
                return;
            }
            // Counts 1 and 2 schedule another attempt 20 seconds later. Removing the callback
            // first keeps at most one retry pending. Because the count starts at 1, the reward
            // slot is tried three times before the fallback below.
            if (NativeRewardAd.this.rewardLoadCount < 3) {
                NSLog.d("ad", "adrewardnativeTT.onADError:" + code + "," + message);
                NativeRewardAd.this.retryHandler.removeCallbacks(NativeRewardAd.this.loadRetryTask);
                NativeRewardAd.this.retryHandler.postDelayed(NativeRewardAd.this.loadRetryTask, NativeRewardAd.this.retryDelayMs);
                return;
            }
            NSLog.e("ad", "adrewardnativeTT.onADError", new Exception(code + "," + message + " ->"));
            NativeRewardAd.this.retryHandler.removeCallbacks(NativeRewardAd.this.loadRetryTask);
            // Without a full screen position id there is nothing to fall back to, so the last
            // error goes to the listener.
            if (TextUtils.isEmpty(NativeRewardAd.this.fetchNativePosId(NativeRewardAd.this.activity))) {
                if (NativeRewardAd.this.listener != null) {
                    NativeRewardAd.this.listener.onError(new ADError(code, message));
                }
                return;
            }
            // Fall back to the full screen video slot
            NativeRewardAd.this.rewardAd = null;
            // useNative must be set before buildSlot so the request carries the full screen id and
            // orientation. The counter restarts at 1 so the fallback gets its own three attempts.
            NativeRewardAd.this.useNative = true;
            NativeRewardAd.this.nativeLoadCount = 1;
            NativeRewardAd.this.adNative.loadFullScreenVideoAd(NativeRewardAd.this.buildSlot(), new NativeFullScreenListener());
        }

        @Override
        public final void onRewardVideoCached() {
        }

        @Override
        public final void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            // Clearing the full screen ad makes showAd play this reward ad. Removing the pending
            // retry stops a second request after this success.
            NativeRewardAd.this.fullScreenAd = null;
            NativeRewardAd.this.rewardAd = ad;
            NativeRewardAd.this.retryHandler.removeCallbacks(NativeRewardAd.this.loadRetryTask);
            NativeRewardAd.this.loadTime = System.currentTimeMillis();
            NativeRewardAd.this.rewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public final void onAdVideoBarClick() {
                    // The toast appears only when the ad's interaction type is 4 and the download
                    // listener has marked a download active.
                    if (NativeRewardAd.this.rewardAd == null || NativeRewardAd.this.rewardAd.getInteractionType() != 4 || !NativeRewardAd.this.downloading) {
                        return;
                    }
                    TsUtil.showToast(NativeRewardAd.this.activity, "正在努力下载，请稍候");
                }

                @Override
                public final void onAdClose() {
                    if (NativeRewardAd.this.activity == null || NativeRewardAd.this.listener == null) {
                        return;
                    }
                    NativeRewardAd.this.listener.onClose();
                }

                @Override
                public final void onAdShow() {
                    NSLog.d("ad", "激励广告显示");
                }

                @Override
                public final void onRewardVerify(boolean verified, int amount, String name) {
                    NSLog.i("ad", "激励广告激励发放");
                    // The reward is granted only when the SDK reports it verified and both the
                    // activity and the listener are still set.
                    if (verified && NativeRewardAd.this.activity != null && NativeRewardAd.this.listener != null) {
                        NativeRewardAd.this.listener.onReward();
                    }
                }

                @Override
                public final void onVideoComplete() {
                    NSLog.d("ad", "激励广告播放完成");
                }

                @Override
                public final void onVideoError() {
                    NSLog.e("ad", "adrewardTT.onADError", new Exception("播放失败"));
                    if (NativeRewardAd.this.activity == null || NativeRewardAd.this.listener == null) {
                        return;
                    }
                    NativeRewardAd.this.listener.onError(new ADError(-1, "播放失败"));
                }
            });
            // A new ad starts with no download in progress; the download listener sets the flag
            // again when one begins.
            NativeRewardAd.this.downloading = false;
            NativeRewardAd.this.rewardAd.setDownloadListener(new NativeDownloadListener());
            // adLoaded is set only after both listeners are attached, so a showAd called from
            // onSuccess finds them in place.
            NativeRewardAd.this.adLoaded = true;
            if (NativeRewardAd.this.listener != null) {
                NativeRewardAd.this.listener.onSuccess();
            }
        }
    }

    /**
     * Receives the result of the full screen slot. Unlike the reward listener it has no fallback,
     * so after the third failure the error goes to the listener.
     */
    final class NativeFullScreenListener implements TTAdNative.FullScreenVideoAdListener {
        @Override
        public final void onError(int code, String message) {
            Exception exc;
            String logMsg;
            // Clearing the pending retry first means the postDelayed below leaves a single retry
            // queued.
            NativeRewardAd.this.retryHandler.removeCallbacks(NativeRewardAd.this.loadRetryTask);
            if (NativeRewardAd.this.nativeLoadCount >= 3) {
                // Code 20001 changes only the log label; both branches report the same ADError.
                if (code == 20001) {
                    exc = new Exception(code + "," + message);
                    logMsg = "adrewardnativeTT.onNoAD";
                } else {
                    exc = new Exception(code + "," + message);
                    logMsg = "adrewardnativeTT.onADError";
                }
                NSLog.e("ad", logMsg, exc);
                if (NativeRewardAd.this.listener != null) {
                    NativeRewardAd.this.listener.onError(new ADError(code, message));
                }
                return;
            }
            // Counts 1 and 2 retry after retryDelayMs; loadRetryTask raises the count before it
            // sends the request.
            NativeRewardAd.this.retryHandler.postDelayed(NativeRewardAd.this.loadRetryTask, NativeRewardAd.this.retryDelayMs);
        }

        @Override
        public final void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            // loadAd or the fallback cleared rewardAd before this request was sent, so showAd
            // picks this ad. onSuccess is called here before the interaction listener is attached.
            NativeRewardAd.this.fullScreenAd = ad;
            NativeRewardAd.this.adLoaded = true;
            NativeRewardAd.this.retryHandler.removeCallbacks(NativeRewardAd.this.loadRetryTask);
            NativeRewardAd.this.loadTime = System.currentTimeMillis();
            if (NativeRewardAd.this.listener != null && NativeRewardAd.this.activity != null) {
                NativeRewardAd.this.listener.onSuccess();
            }
            NativeRewardAd.this.fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public final void onAdShow() {
                }

                // Skipping and finishing the video both report onReward, so this slot rewards
                // without a verification step.
                @Override
                public final void onSkippedVideo() {
                    NSLog.i("ad", "视频广告激励发放");
                    if (NativeRewardAd.this.activity == null || NativeRewardAd.this.listener == null) {
                        return;
                    }
                    NativeRewardAd.this.listener.onReward();
                }

                @Override
                public final void onAdVideoBarClick() {
                    NSLog.i("ad", "广告点击");
                    if (NativeRewardAd.this.fullScreenAd == null || NativeRewardAd.this.fullScreenAd.getInteractionType() != 4 || !NativeRewardAd.this.downloading) {
                        return;
                    }
                    TsUtil.showToast(NativeRewardAd.this.activity, "正在努力下载，请稍候");
                }

                @Override
                public final void onAdClose() {
                    if (NativeRewardAd.this.activity == null || NativeRewardAd.this.listener == null) {
                        return;
                    }
                    NativeRewardAd.this.listener.onClose();
                }

                @Override
                public final void onVideoComplete() {
                    NSLog.i("ad", "视频广告激励发放");
                    if (NativeRewardAd.this.activity == null || NativeRewardAd.this.listener == null) {
                        return;
                    }
                    NativeRewardAd.this.listener.onReward();
                }
            });
        }

        @Override
        public final void onFullScreenVideoCached() {
        }
    }

    /**
     * Keeps downloading true while the SDK reports an active download and shows a toast when a
     * download starts; pause, failure, finish and idle clear the flag.
     */
    final class NativeDownloadListener implements TTAppDownloadListener {
        @Override
        public final void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {
            // Active callbacks repeat as progress changes; the flag limits the toast to the first
            // one.
            if (NativeRewardAd.this.downloading) {
                return;
            }
            NativeRewardAd.this.downloading = true;
            TsUtil.showToast(NativeRewardAd.this.activity, "下载中...");
        }

        @Override
        public final void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {
            TsUtil.showToast(NativeRewardAd.this.activity, "下载暂停");
            NativeRewardAd.this.downloading = false;
        }

        @Override
        public final void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {
            TsUtil.showToast(NativeRewardAd.this.activity, "下载失败");
            NativeRewardAd.this.downloading = false;
        }

        @Override
        public final void onDownloadFinished(long totalBytes, String fileName, String appName) {
            TsUtil.showToast(NativeRewardAd.this.activity, "下载完成");
            NativeRewardAd.this.downloading = false;
        }

        @Override
        public final void onInstalled(String fileName, String appName) {
        }

        @Override
        public final void onIdle() {
            NativeRewardAd.this.downloading = false;
        }
    }

    /**
     * Builds the request for the slot chosen by useNative. The size pair comes out the same in
     * both orientations: a 1080x2340 portrait screen passes (1080, 2340), and a 2340x1080
     * landscape screen also passes (1080, 2340). An undefined orientation passes (1080, 1920).
     */
    private AdSlot buildSlot() {
        AdSlot.Builder builder = new AdSlot.Builder().setSupportDeepLink(true).setAdCount(this.adCount);
        // With no activity, the slot carries no code id and no size.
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
            // When useNative is set, fetchNativePosId runs next; on its first non-empty answer it
            // fills orientationType, which is read just below.
            String codeId = fetchPosId(this.activity);
            if (this.useNative) {
                codeId = fetchNativePosId(this.activity);
                // The config direction overrides the screen for the full screen slot:
                // orientationType 1 passes (1080, 1920) with orientation 1, and 0 passes (1920,
                // 1080) with orientation 2.
                if (this.orientationType == 1) {
                    builder.setOrientation(1);
                    widthPixels = 1920;
                    heightPixels = 1080;
                } else if (this.orientationType == 0) {
                    builder.setOrientation(2);
                    widthPixels = 1080;
                    heightPixels = 1920;
                }
            } else {
                // Only the reward slot sets a user id.
                builder.setUserID("");
            }
            builder.setCodeId(codeId).setImageAcceptedSize(heightPixels, widthPixels);
        }
        return builder.build();
    }

    /**
     * Returns the cached reward position id and asks ADShow only while the cache is empty. An
     * empty answer is logged and returned as is, so callers check it themselves.
     */
    private String fetchPosId(Context context) {
        if (TextUtils.isEmpty(this.posId)) {
            this.posId = ADShow.getInstance().getPOSID(context, 8, this.target, 2);
            if (TextUtils.isEmpty(this.posId)) {
                NSLog.e("ad", "激励视频广告ID空", new Exception("2->8-> null"));
            }
        }
        return this.posId;
    }

    /**
     * Uses the same caching for the full screen id. On the first non-empty answer it also reads
     * the direction from the slot config, which buildSlot uses for orientation and size.
     */
    private String fetchNativePosId(Context context) {
        if (TextUtils.isEmpty(this.nativePosId)) {
            this.nativePosId = ADShow.getInstance().getPOSID(context, 4, this.target, 2);
            if (TextUtils.isEmpty(this.nativePosId)) {
                NSLog.i("ad", "原生视频广告（自渲染）ID空 2->4-> null");
            } else {
                AdConfig slot = ADShow.getInstance().getSlot(context, 10, this.target, 2);
                if (slot != null) {
                    this.orientationType = slot.direction;
                }
            }
        }
        return this.nativePosId;
    }

    /**
     * When the activity is not valid, this sends onError to the listener and then throws through
     * rethrow. The constructor lets the throw escape, and loadRetryTask catches it.
     */
    private void checkActivity() {
        try {
            if (!TsUtil.isValidActivity(this.activity)) {
                if (this.listener != null) {
                    this.listener.onError(new ADError(-1, "Activity is not running"));
                }
                Exception exc = new Exception("Activity is not running");
                NSLog.e("ad", "adrewardnativeTT.precondition", exc);
                throw exc;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * A loaded ad expires 1800000 ms, or 30 minutes, after loadTime; the result is null while
     * nothing is loaded.
     */
    @Override
    public final Date getExpireTimestamp() {
        if (this.adLoaded) {
            return new Date(this.loadTime + 1800000);
        }
        return null;
    }

    /**
     * Restarts loading from attempt 1 and cancels any pending retry. Without a reward position id
     * it goes straight to the full screen slot; otherwise it requests the reward slot, whose
     * listener may fall back later.
     */
    @Override
    public final void loadAd() {
        // Unlike checkActivity, this only reports the error and returns, so loadAd does not throw
        // for an invalid activity.
        if (!TsUtil.isValidActivity(this.activity)) {
            if (this.listener != null) {
                this.listener.onError(new ADError(-1, "Activity is not running"));
            }
            return;
        }
        this.adLoaded = false;
        this.rewardLoadCount = 1;
        this.nativeLoadCount = 1;
        this.retryHandler.removeCallbacks(this.loadRetryTask);
        if (TsUtil.isEmpty(fetchPosId(this.activity))) {
            this.rewardAd = null;
            this.useNative = true;
            this.adNative.loadFullScreenVideoAd(buildSlot(), new NativeFullScreenListener());
            return;
        }
        this.fullScreenAd = null;
        this.useNative = false;
        this.adNative.loadRewardVideoAd(buildSlot(), new NativeRewardListener());
    }

    /**
     * Plays the stored ad and clears adLoaded so it is not shown twice. Returns false when the
     * activity is invalid, nothing is loaded, or the reward ad is within one second of expiry.
     */
    @Override
    public final boolean showAd() {
        if (!TsUtil.isValidActivity(this.activity)) {
            NSLog.e("ad", "adrewardnativeTT.show", new Exception("Activity is not running"));
            return false;
        }
        if (!this.adLoaded) {
            return false;
        }
        if (this.rewardAd != null) {
            // getExpireTimestamp is non-null here because adLoaded was checked above. An ad loaded
            // at time t is refused from t + 1799000 ms on.
            if (System.currentTimeMillis() >= getExpireTimestamp().getTime() - 1000) {
                return false;
            }
            this.adLoaded = false;
            this.rewardAd.showRewardVideoAd(this.activity);
            return true;
        }
        // The full screen ad is shown without the expiry check applied to the reward ad.
        if (this.fullScreenAd != null) {
            this.adLoaded = false;
            this.fullScreenAd.showFullScreenVideoAd(this.activity);
            return true;
        }
        return false;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The return type only lets callers write throw rethrow(...), so the compiler sees the
        // enclosing method end there.
        throw (T) thrown;
    }
}

/*
 * Loads one splash ad through TTAdSdk into the caller's container. When a native position id is
 * configured it first tries a self-rendered native ad, and otherwise it uses the SDK's own splash
 * view. The constructor checks the activity and container, creates the adNative requester and
 * picks the path. NativeSplashListener falls back to showSplashAd on a load error, an empty result
 * or an ad with no image. isNativeMode must be set before buildAdSlot runs, because it decides
 * which position id and ad count go into the request; outcomes reach the caller through the
 * ADSplashListener.
 */
package com.calvoria.ij.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.bdtt.sdk.wmsdk.AdSlot;
import com.bdtt.sdk.wmsdk.TTAdNative;
import com.bdtt.sdk.wmsdk.TTAdSdk;
import com.bdtt.sdk.wmsdk.TTAppDownloadListener;
import com.bdtt.sdk.wmsdk.TTNativeAd;
import com.bdtt.sdk.wmsdk.TTSplashAd;
import com.calvoria.ij.core.ADError;
import com.calvoria.ij.core.ADShow;
import com.calvoria.ij.core.ADSplashListener;
import com.calvoria.ij.core.base.ASplash;
import com.calvoria.ij.core.util.NSLog;
import com.calvoria.ij.core.util.TsUtil;
import com.calvoria.ij.core.view.AdNativeSplash;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

/**
 * 穿山甲开屏广告加载器
 */
public final class SplashAdLoader extends ASplash {

	/**
	 * 穿山甲广告对象
	 */
	TTNativeAd nativeAd;

	/**
	 * Kept from onSplashAdLoad so the click handler can read its interaction type.
	 */
	private TTSplashAd splashAd;

	/**
	 * Number of ads asked for in native mode; the plain splash request always asks for one.
	 */
	private int adCount = 3;

	/**
	 * Passed to loadSplashAd; the constructor turns 0 into 3000.
	 */
	private int timeout = 0;

	/**
	 * 广告位ID
	 */
	private String splashPosId = "";
	/**
	 * Both ids are cached after the first non-empty lookup; while one stays empty, every getter
	 * call asks ADShow again.
	 */
	private String nativePosId = "";

	/**
	 * 穿山甲广告请求
	 */
	private TTAdNative adNative;

	/**
	 * 是否下载中
	 */
	private boolean isDownloading = false;

	/**
	 * Read by buildAdSlot; showSplashAd and requestNativeSplash set it just before building the
	 * slot.
	 */
	private boolean isNativeMode;

	private SplashAdLoader() {
	}

	/**
	 * checkPrecondition runs before any request. An activity that is not running or a null
	 * container reports onError and throws out of the constructor with nothing loaded. A timeout
	 * of 0 means the 3000 default.
	 */
	public SplashAdLoader(Activity activity, ViewGroup adContainer,
						  View skipContainer, int timeout, String target, ADSplashListener listener) {
		this.activity = activity;
		this.adContainer = adContainer;
		this.skipContainer = skipContainer;
		this.timeout = timeout;
		this.target = target;
		this.listener = listener;
		if (this.timeout == 0) {
			this.timeout = 3000;
		}
		checkPrecondition();
		adNative = TTAdSdk.getAdManager().createAdNative(this.activity);
		// Local copy; getNativePosId also fills the nativePosId field, which buildAdSlot reads
		// later.
		String nativePosId = getNativePosId(this.activity);
		if (nativePosId != null && nativePosId.length() > 0) {
			requestNativeSplash();
		} else {
			showSplashAd();
		}
	}

	/**
	 * Fetches the splash position id from ADShow once and caches it. An empty result is logged as
	 * an error and returned empty for showSplashAd to report.
	 */
	private String getSplashPosId(Context context) {
		if (TextUtils.isEmpty(splashPosId)) {
			splashPosId = ADShow.getInstance().getPOSID(context, 2, target, 2);
			if (TextUtils.isEmpty(splashPosId)) {
				NSLog.e("ad", "开屏ID空", new Exception("2->2-> null"));
			}
		}
		return splashPosId;
	}

	/**
	 * Makes the same path choice as the constructor, but creates a fresh adNative and skips
	 * checkPrecondition; requestNativeSplash still runs that check.
	 */
	private void requestSplash() {
		adNative = TTAdSdk.getAdManager().createAdNative(activity);
		String nativePosId = getNativePosId(activity);
		if (nativePosId != null && nativePosId.length() > 0) {
			requestNativeSplash();
		} else {
			showSplashAd();
		}
	}

	/**
	 * An empty id here is a normal outcome, logged at info level; it only steers loading to the
	 * plain splash ad.
	 */
	private String getNativePosId(Context context) {
		if (TextUtils.isEmpty(nativePosId)) {
			nativePosId = ADShow.getInstance().getPOSID(context, 9, target, 2);
			if (TextUtils.isEmpty(nativePosId)) {
				NSLog.i("ad", "开屏原生ID空 2->9-> null");
			}
		}
		return nativePosId;
	}


	/**
	 * The container is cleared on the UI thread, which removes any native view placed earlier,
	 * whatever thread calls this. isNativeMode is reset before buildAdSlot so the splash id and a
	 * count of one are used. With an empty id and a listener, onError is sent and no request is
	 * made.
	 */
	final void showSplashAd() {
		if (adContainer != null && activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adContainer.removeAllViews();
				}
			});
		}
		isNativeMode = false;
		String splashPosId = getSplashPosId(activity);
		if (TsUtil.isEmpty(splashPosId) && listener != null) {
			listener.onError(new ADError(-1, "广告条ID空"));
			return;
		}
		adNative.loadSplashAd(buildAdSlot(), new SplashCallback(), timeout);
	}

	/**
	 * Re-checks the activity and container, then sets native mode before buildAdSlot, so the
	 * native id, native ad type 2 and adCount go into the request. Results arrive in
	 * NativeSplashListener.
	 */
	private void requestNativeSplash() {
		checkPrecondition();
		isNativeMode = true;

		adNative.loadNativeAd(buildAdSlot(), new NativeSplashListener(this));
	}

	/**
	 * Picks the accepted image size from the orientation: 1080x1920 for portrait or no activity,
	 * and 1280x755 for landscape. Any other orientation uses the screen width with height 1920, so
	 * an undefined orientation on a 720-pixel-wide screen gives 720x1920. The code id and count
	 * follow isNativeMode.
	 */
	private AdSlot buildAdSlot() {
		int width = 1080;
		int height = 1920;
		if (activity != null) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int orientation = activity.getResources().getConfiguration().orientation;
			int widthPixels = displayMetrics.widthPixels;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				width = 1280;
				height = 755;
			} else if (orientation != Configuration.ORIENTATION_PORTRAIT) {
				// 未知方向，使用屏幕宽度
				width = widthPixels;
			}
		}
		String codeId;
		AdSlot.Builder builder = new AdSlot.Builder()
				.setSupportDeepLink(true)
				.setImageAcceptedSize(width, height);
		if (isNativeMode) {
			codeId = getNativePosId(activity);
			builder.setNativeAdType(2);
			builder.setAdCount(adCount);
		} else {
			codeId = getSplashPosId(activity);
			builder.setAdCount(1);
		}
		builder.setCodeId(codeId);
		return builder.build();
	}

	@SneakyThrows
	private void checkPrecondition() {
		// 安全检测.
		if (!TsUtil.isValidActivity(activity)) {
			if (listener != null) {
				listener.onError(new ADError(-1, "Activity is not running"));
			}
			Exception e = new Exception("Activity is not running");
			NSLog.e("ad", "adsplashTT.precondition", e);
			throw e;
		}
		if (adContainer == null) {
			if (listener != null) {
				listener.onError(new ADError(-1, "广告容器不能为null"));
			}
			Exception e = new Exception("广告容器不能为null");
			NSLog.e("ad", "adsplashTT.precondition", e);
			throw e;
		}
	}

	// -- 内部类 --

	/**
	 * 应用下载监听器
	 */
	final class AppDownloadListener implements TTAppDownloadListener {
		/**
		 * isDownloading makes the downloading toast show once per active run. The failed,
		 * finished, paused and idle callbacks clear it, so the next active callback toasts again
		 * and the splash click handler stops warning.
		 */
		@Override
		public void onDownloadActive(long totalBytes, long currentBytes, String fileName,
									 String appName) {
			if (!isDownloading) {
				isDownloading = true;
				TsUtil.showToast(activity, "下载中...");
			}
		}

		@Override
		public void onDownloadFailed(long totalBytes, long currentBytes, String fileName,
									 String appName) {
			TsUtil.showToast(activity, "下载失败");
			isDownloading = false;
		}

		@Override
		public void onDownloadFinished(long totalBytes, String fileName, String appName) {
			TsUtil.showToast(activity, "下载完成");
			isDownloading = false;
		}

		@Override
		public void onDownloadPaused(long totalBytes, long currentBytes, String fileName,
									 String appName) {
			TsUtil.showToast(activity, "下载暂停");
			isDownloading = false;
		}


		/**
		 * Clears the flag without a toast.
		 */
		@Override
		public void onIdle() {
			isDownloading = false;
		}

		@Override
		public void onInstalled(String fileName, String appName) {
		}

	}

	/**
	 * 穿山甲Splash开屏的监听器
	 */
	final class SplashCallback implements TTAdNative.SplashAdListener {

		/**
		 * Forwards the SDK code and message to the listener and logs them.
		 */
		@Override
		@MainThread
		public void onError(int code, String msg) {
			if (listener != null) {
				listener.onError(new ADError(code, msg));
			}
			NSLog.e("ad", "adsplashTT.onNoAD", new Exception("" + code + "," + msg));

		}

		/**
		 * A null ad is ignored and nothing reaches the listener. Otherwise the SDK view replaces
		 * the container's content and a visible skipContainer is hidden; the native path shows it
		 * instead.
		 */
		@Override
		@MainThread
		public void onSplashAdLoad(TTSplashAd ad) {
			if (ad == null) {
				return;
			}
			splashAd = ad;
			View view = ad.getSplashView();
			adContainer.removeAllViews();
			// 把SplashView 添加到ViewGroup中
			adContainer.addView(view);
			if (skipContainer != null && skipContainer.getVisibility() == View.VISIBLE) {
				skipContainer.setVisibility(View.GONE);
			}

			//设置Splash的交互监听器
			ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
				// Show maps to onSuccess, and skip and time-over both map to onDismissed. A click
				// sends onClicked, and for interaction type 4 with a download under way it also
				// shows a wait toast.
				@Override
				public void onAdClicked(View view, int type) {
					if (listener != null) {
						listener.onClicked();
					}
					final TTSplashAd splashAd = SplashAdLoader.this.splashAd;
					if (splashAd != null && splashAd.getInteractionType() == 4
							&& isDownloading) {
						TsUtil.showToast(activity, "正在努力下载，请稍候");
					}
				}

				@Override
				public void onAdShow(View view, int type) {
					if (listener != null) {
						listener.onSuccess();
					}
				}

				@Override
				public void onAdSkip() {
					if (listener != null) {
						listener.onDismissed();
					}
				}

				@Override
				public void onAdTimeOver() {
					if (listener != null) {
						listener.onDismissed();
					}
				}
			});
		}

		/**
		 * Reported to the listener as error code -1 and logged.
		 */
		@Override
		@MainThread
		public void onTimeout() {
			if (listener != null) {
				listener.onError(new ADError(-1, "超时"));
			}

			NSLog.e("ad", "adsplashTT.onNoAD", new Exception("-1,加载超时"));

		}
	}

	/**
	 * Works on the loader passed in; the only shown caller passes this, so it is the enclosing
	 * instance.
	 */
	final class NativeSplashListener implements TTAdNative.NativeAdListener {
		final SplashAdLoader loader;

		NativeSplashListener(SplashAdLoader loader) {
			this.loader = loader;
		}

		/**
		 * 原生广告加载失败，则展示SplashAD
		 */
		@Override
		public void onError(int code, String message) {
			// Any failure of the native load falls back to the SDK splash. Exceptions from that
			// fallback are printed, not thrown into the SDK callback.
			NSLog.i("ad", "没有原生自渲染，取splashTT");
			try {
				loader.showSplashAd();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * A null or empty list falls back to the splash path.
		 */
		@Override
		public void onNativeAdLoad(List<TTNativeAd> list) {
			if (list == null || list.size() == 0) {
				try {
					loader.showSplashAd();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			// 选取第一个 imageMode 不为 5 的广告
			for (int i = 0; i < list.size(); ++i) {
				// Takes the first ad whose image mode is not 5, so modes [5, 3, 2] pick the second
				// ad. If every ad has mode 5, nativeAd keeps its old value, which is null on a
				// fresh loader.
				if (list.get(i).getImageMode() != 5) {
					loader.nativeAd = list.get(i);
					break;
				}
			}
			// With no chosen ad or no image, loading also falls back to the splash path.
			if (loader.nativeAd == null || loader.nativeAd.getImageList() == null || loader.nativeAd.getImageList().size() == 0) {
				try {
					loader.showSplashAd();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;

			} else {
				if (loader.adContainer != null) {
					loader.adContainer.removeAllViews();
				}
				// The native view fills the container, takes over the skip view and the listener,
				// and shows the ad's first image.
				AdNativeSplash ns = new AdNativeSplash(loader.activity);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				loader.adContainer.addView(ns, params);
				ns.setSkipView(loader.skipContainer);
				ns.setListener(loader.listener);
				if (loader.nativeAd.getAdLogo() != null) {
					ns.setLogoImage(loader.nativeAd.getAdLogo());
				}
				ns.setImage(loader.nativeAd.getImageList().get(0).getImageUrl());

				// Interaction type 4 gets the activity and an AppDownloadListener, which drives
				// the download toasts and isDownloading.
				if (loader.nativeAd.getInteractionType() == 4) {
					loader.nativeAd.setActivityForDownloadApp(loader.activity);
					loader.nativeAd.setDownloadListener(loader.new AppDownloadListener());
				}
				// The image view is registered as both the click view and the creative view; the
				// interaction callbacks passed in do nothing.
				List<View> clickViews = new ArrayList<>();
				clickViews.add(ns.imageView);
				List<View> creatives = new ArrayList<>();
				creatives.add(ns.imageView);

				loader.nativeAd.registerViewForInteraction(ns, clickViews, creatives, new TTNativeAd.AdInteractionListener() {
					@Override
					public void onAdClicked(View view, TTNativeAd ad) {

					}

					@Override
					public void onAdCreativeClick(View view, TTNativeAd ad) {

					}

					@Override
					public void onAdShow(TTNativeAd ad) {

					}
				});

				// The skip view is shown and onSuccess is sent right after the view is built, and
				// only when an activity is present.
				if (loader.skipContainer != null) {
					loader.skipContainer.setVisibility(View.VISIBLE);
				}

				if (loader.listener != null && loader.activity != null) {
					loader.listener.onSuccess();
				}
			}
		}
	}
}

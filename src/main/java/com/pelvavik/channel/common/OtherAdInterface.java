/*
 * Forwards each ad call to the static methods of GdtAdUtils. getInstance records the latest
 * activity, which initOtherAd passes on, and creates the single instance on first use.
 */
package com.pelvavik.channel.common;

import android.app.Activity;

import com.dormera.ad.other.GdtAdUtils;

/**
 * 其他广告（非渠道广告）接口
 */
public class OtherAdInterface {
	/**
	 * Static and overwritten on every getInstance call, so initOtherAd uses whichever activity was
	 * passed last.
	 */
	private static Activity mactivity;
	private static OtherAdInterface otherAdInterface = null;

	public static synchronized OtherAdInterface getInstance(final Activity context) {
		// Set before the null check, so later calls also update the activity.
		mactivity = context;
		if (otherAdInterface == null) {
			otherAdInterface = new OtherAdInterface();
		}
		return otherAdInterface;
	}

	public void initOtherAd() {
		GdtAdUtils.initGdtAd(mactivity);
	}

	public void showBanner() {
		GdtAdUtils.showBanner();
	}

	public void dismissBanner() {
		GdtAdUtils.dismissBanner();
	}

	public void showInterstitialAd() {
		GdtAdUtils.showGdtInterstitialAd();
	}

	public void showRewardVideoAd() {
		GdtAdUtils.showGdtRewardVideoAd();
	}

	public void onDestroy() {
		GdtAdUtils.onDestroy();
	}
}

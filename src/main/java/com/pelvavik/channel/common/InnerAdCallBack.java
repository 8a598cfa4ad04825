/*
 * Ad outcomes, including a show with a close flag, a close, and a banner failure.
 */
package com.pelvavik.channel.common;

/**
 * 广告内部回调：广告展示结果交回 ChannelSdkInterface
 */
public interface InnerAdCallBack {
	void onSuccess();

	void onFailed();

	void onShowAd(boolean canClose);

	void onCloseAd();

	void onBannerFailed();
}

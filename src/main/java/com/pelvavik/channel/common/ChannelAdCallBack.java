/*
 * Callback pair an ad request reports through: success or failure.
 */
package com.pelvavik.channel.common;

/**
 * 广告回调
 */
public interface ChannelAdCallBack {
	void onSuccess();

	void onFailed();
}

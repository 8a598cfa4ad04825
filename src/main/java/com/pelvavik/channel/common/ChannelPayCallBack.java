/*
 * Three outcomes a payment reports: success, failure or cancel.
 */
package com.pelvavik.channel.common;

/**
 * 支付回调
 */
public interface ChannelPayCallBack {
	void paySuccess();

	void payFail();

	void payCancel();
}

/*
 * Callback for the answer to an exit request: exit or cancel.
 */
package com.pelvavik.channel.common;

/**
 * 退出回调
 */
public interface ExistCallBack {
	void exit();

	void cancel();
}

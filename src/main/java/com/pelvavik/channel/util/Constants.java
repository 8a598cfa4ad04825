/*
 * String flags, each "1" or "0", for which ads are on, which source goes first, and how
 * full-screen ads close.
 */
package com.pelvavik.channel.util;

/**
 * 广告开关
 */
public class Constants {
	/**
	 * Compile-time String constants are inlined into their callers, so changing one means
	 * rebuilding those callers.
	 */
	public static final String IS_OPEN_AD = "1";// 是否开启广告
	public static final String IS_OPEN_OTHER_AD = "1";// 是否开启其他广告
	public static final String IS_OPEN_INTERSTITIAL_AD = "1";// 是否开启插屏广告
	public static final String IS_FIRST_OTHER_BANNER_AD = "1";// 先显示其他广告条
	public static final String IS_FIRST_OTHER_INTERSTITIAL_AD = "1";// 先显示其他插屏广告
	public static final String IS_FIRST_OTHER_VIDEO_AD = "1";// 先显示其他视频广告
	public static final String IS_FULL_SCREEN_CLICK = "0";// 全屏广告是否点击关闭
	public static final String IS_CLOSE_CNIAD_OPEN_OTHERIAD = "0";// 关闭渠道插屏后是否打开其他插屏
}

/*
 * Reads config.properties from the classpath once, as UTF-8, into a shared Properties and answers
 * string and integer settings from it. A failed read is logged and leaves the map empty, so string
 * lookups then answer "" and integer lookups throw. The remove-ad switch is copied into a static
 * field only when initRemoveAd runs, and until then it reads "0".
 */
package com.pelvavik.channel.util;

import android.util.Log;

import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 配置工具类，读取 config.properties
 */
public class Utils {
	private static final String TAG = "Utils";
	private static Properties configMap;
	/**
	 * Stays "0" until initRemoveAd copies REMOVE_AD in.
	 */
	private static String isRemoveAd = "0";

	/**
	 * Synchronized so concurrent first calls load the file only once.
	 */
	private static synchronized Properties getConfigMap() {
		if (configMap == null) {
			configMap = new Properties();
			try {
				InputStreamReader reader = new InputStreamReader(Utils.class.getClassLoader().getResourceAsStream("config.properties"), "UTF-8");
				configMap.load(reader);
				reader.close();
			} catch (Exception e) {
				// The map has already been assigned, so after a failure it stays empty and is not
				// read again.
				Log.e(TAG, "读取配置失败！", e);
			}
		}
		return configMap;
	}

	public static String getConfigMapValStr(String key) {
		// A missing key gives "" instead of null.
		return getConfigMap().getProperty(key, "");
	}

	public static String getConfigMapValStrArry(String key, int index) {
		// Picks one comma-separated part: "a,b" with index 1 gives "b"; an index past the last
		// part throws ArrayIndexOutOfBoundsException.
		return getConfigMapValStr(key).split(",")[index];
	}

	public static void initRemoveAd() {
		// Defaults to "0" when the key is absent.
		isRemoveAd = getConfigMap().getProperty("REMOVE_AD", "0");
	}

	public static String getIsRemoveAd() {
		return isRemoveAd;
	}

	public static int getIsAutoVideo() {
		// A missing key yields "", on which parseInt throws NumberFormatException; the two methods
		// below do the same.
		return Integer.parseInt(getConfigMapValStr("IS_AUTO_VIDEO"));
	}

	public static int getAdIntervalTime() {
		return Integer.parseInt(getConfigMapValStr("AD_INTERVAL_TIME"));
	}

	public static int getAdBannerTime() {
		return Integer.parseInt(getConfigMapValStr("AD_BANNER_TIME"));
	}
}

/*
 * Stand-in for the ad network SDK's entry point (the ad service is not rebuilt here).
 */
package com.bdtt.sdk.wmsdk;

public class TTAdSdk {
    private static final TTAdManager adManager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return adManager;
    }
}

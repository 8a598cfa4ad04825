/*
 * Stand-in for the ad network SDK's TTAdManager (the ad service is not rebuilt here).
 */
package com.bdtt.sdk.wmsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}

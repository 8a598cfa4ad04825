/*
 * Stand-in for the ad network SDK's banner (the ad service is not rebuilt here): a plain view and its slide interval.
 */
package com.bdtt.sdk.wmsdk;

import android.content.Context;
import android.view.View;

public class TTBannerAd {
    private final View bannerView;
    private int slideIntervalTime;

    TTBannerAd(Context context) {
        bannerView = new View(context);
    }

    public View getBannerView() {
        return bannerView;
    }

    public void setSlideIntervalTime(int slideIntervalTime) {
        this.slideIntervalTime = slideIntervalTime;
    }
}

/*
 * Stand-in for the ad network SDK's banner (the ad service is not rebuilt here): a solid amber 600x90 shape,
 * scaled to the container's width, and its slide interval.
 */
package com.bdtt.sdk.wmsdk;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

public class TTBannerAd {
    private final View bannerView;
    private int slideIntervalTime;

    TTBannerAd(Context context) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0xFFFFCA28);
        shape.setSize(600, 90);
        ImageView view = new ImageView(context);
        view.setAdjustViewBounds(true);
        view.setImageDrawable(shape);
        bannerView = view;
    }

    public View getBannerView() {
        return bannerView;
    }

    public void setSlideIntervalTime(int slideIntervalTime) {
        this.slideIntervalTime = slideIntervalTime;
    }
}

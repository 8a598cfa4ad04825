/*
 * Stand-in for the ad network SDK's splash ad (the ad service is not rebuilt here): a solid light green view;
 * once its interaction listener is set it reports onAdShow, then onAdTimeOver three seconds later.
 */
package com.bdtt.sdk.wmsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {
    private final View splashView;

    TTSplashAd(Context context) {
        splashView = new View(context);
        splashView.setBackgroundColor(0xFF81C784);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return splashView;
    }

    /** 3: the ad opens a page, nothing is downloaded. */
    public int getInteractionType() {
        return 3;
    }

    public void setSplashInteractionListener(final AdInteractionListener listener) {
        TTAdNative.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(splashView, getInteractionType());
            }
        });
        TTAdNative.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onAdTimeOver();
            }
        }, 3000);
    }
}

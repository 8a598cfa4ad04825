/*
 * Stand-in for the ad network SDK's native ad (the ad service is not rebuilt here):
 * image mode 3, one image (placeholder.png beside this file, solid light blue at the slot's 1080x1920)
 * and its logo (logo.png, a solid orange 16x16 square).
 * Registering a view reports onAdShow; a tap on a click view reports onAdClicked.
 */
package com.bdtt.sdk.wmsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class TTNativeAd {
    private Activity downloadActivity;
    private TTAppDownloadListener downloadListener;

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    /** 3: one large image. */
    public int getImageMode() {
        return 3;
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage(TTNativeAd.class.getResource("placeholder.png").toString()));
    }

    public Bitmap getAdLogo() {
        return BitmapFactory.decodeStream(TTNativeAd.class.getResourceAsStream("logo.png"));
    }

    /** 3: the ad opens a page, nothing is downloaded. */
    public int getInteractionType() {
        return 3;
    }

    public void setActivityForDownloadApp(Activity activity) {
        this.downloadActivity = activity;
    }

    public void setDownloadListener(TTAppDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v, TTNativeAd.this);
                }
            });
        }
        TTAdNative.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(TTNativeAd.this);
            }
        });
    }
}

/*
 * State a splash loader shares: the host activity, the container for the ad, a skip view, the
 * target name and the listener.
 */
package com.calvoria.ij.core.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.calvoria.ij.core.ADSplashListener;

/**
 * 开屏广告基类
 */
public abstract class ASplash {
    protected Activity activity;
    protected ViewGroup adContainer;
    protected View skipContainer;
    protected String target;
    protected ADSplashListener listener;
}

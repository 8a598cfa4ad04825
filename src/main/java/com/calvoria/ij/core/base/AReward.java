/*
 * Shared fields and abstract operations for reward ad loaders; loadAd(boolean) takes the autoShow
 * choice per call, and showAd answers with a boolean.
 */
package com.calvoria.ij.core.base;

import android.app.Activity;

import com.calvoria.ij.core.ADRewardListener;

import java.util.Date;

/**
 * 激励广告基类
 */
public abstract class AReward {
    protected Activity activity;
    protected ADRewardListener listener;
    protected boolean autoShow;
    protected String target;

    public abstract Date getExpireTimestamp();

    public abstract void loadAd();

    public abstract void loadAd(boolean autoShow);

    public abstract boolean showAd();
}

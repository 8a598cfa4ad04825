/*
 * Base for reward video loaders handed out as ADShow.ADRewardNative, adding shared activity,
 * listener, target fields and a Date accessor.
 */
package com.calvoria.ij.core.base;

import android.app.Activity;

import com.calvoria.ij.core.ADRewardListener;
import com.calvoria.ij.core.ADShow;

import java.util.Date;

/**
 * 激励视频（含原生全屏视频）基类
 */
public abstract class ARewardNative implements ADShow.ADRewardNative {
    protected Activity activity;
    protected ADRewardListener listener;
    protected String target;

    public abstract Date getExpireTimestamp();
}

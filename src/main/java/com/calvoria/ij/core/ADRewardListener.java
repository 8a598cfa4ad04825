/*
 * Adds to the ad callbacks one more, for the moment a reward is granted.
 */
package com.calvoria.ij.core;

/**
 * 激励广告监听
 */
public interface ADRewardListener extends ADListener {
    void onReward();
}

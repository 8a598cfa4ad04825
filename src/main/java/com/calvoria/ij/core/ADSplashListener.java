/*
 * Callbacks a splash ad reports through: failure, shown, clicked and dismissed.
 */
package com.calvoria.ij.core;

/**
 * 开屏广告监听
 */
public interface ADSplashListener {
    void onError(ADError error);

    void onSuccess();

    void onClicked();

    void onDismissed();
}

/*
 * Callbacks an ad request reports through: failure, a successful show, and close.
 */
package com.calvoria.ij.core;

/**
 * 广告监听
 */
public interface ADListener {
    void onError(ADError error);

    void onSuccess();

    void onClose();
}

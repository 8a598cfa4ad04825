/*
 * Holds an ad failure as a numeric code and a message, set once at construction and only read
 * afterwards.
 */
package com.calvoria.ij.core;

/**
 * 广告错误
 */
public class ADError {
    private int errorCode;
    private String errorMsg;

    public ADError(int code, String msg) {
        this.errorCode = code;
        this.errorMsg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}

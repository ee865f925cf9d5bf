/*
 * Stand-in for the IM SDK's checked exception (the served SDK needs its device-native library and a
 * chat server that can't be had here).
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private final int errorCode;

    public HyphenateException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

/*
 * Stand-in for the IM SDK's callback of asynchronous calls (see EMClient).
 */
package com.hyphenate.chat;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}

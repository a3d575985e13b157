/*
 * Reports the outcome of a request: the response text, or a failure message.
 */
package com.tortator.client;

/**
 * 接口请求的回调
 */
public interface CallBack {
    void onSuccess(String response);

    void onFailure(String message);
}

/*
 * Reports a file download's progress as count and current, then success or failure.
 */
package com.tortator.client;

/**
 * 文件下载的回调
 */
public interface FileCallBack {
    void onSuccess(String message);

    void onLoading(long count, long current);

    void onFailure(String message);
}

package com.android.jsbcmasterapp.listener;

/**
 * Result of an image upload, on the main thread: code 200 with the stored file's address in url.
 */
public interface OnHttpUpLoadQiNiuListener<T> {
    void onResult(int code, String msg, String domainName, String token, String key, T url);

    void onProgress(double uploadProgress);
}

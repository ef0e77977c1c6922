package com.android.jsbcmasterapp.listener;

/**
 * Result of a server request, delivered on the main thread.
 */
public interface OnHttpRequestListener<T> {
    void onResult(int code, String msg, T data);
}

package com.android.jsbcmasterapp.listener;

import java.util.ArrayList;

/**
 * Result of a server request that answers a list, delivered on the main thread.
 */
public interface OnHttpRequestListListener<T> {
    void onResult(int code, String msg, ArrayList<T> data);
}

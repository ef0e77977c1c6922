package com.android.jsbcmasterapp.newsdetail;

/**
 * Helper the detail screens keep one of; it holds nothing yet.
 */
public class NewsUtil {
}

/*
 * Reads the device's active connection through ConnectivityManager and reports it either as a
 * number or as a name. The numeric form, the named form and hasNet all go through activeInfo, so
 * they agree on what counts as offline. One shared instance serves the instance methods, while
 * getCurrentNetworkType is static.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The device's network state.
 */
public class NetTools {

    private static NetTools instance;

    public static NetTools getInstance() {
        if (instance == null) {
            instance = new NetTools();
        }
        return instance;
    }

    /**
     * Returns null when the service is unavailable, when there is no active network, or when that
     * network is not connected, so every caller treats all three cases as offline.
     */
    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    /**
     * 0 offline, 1 Wi-Fi, 2 mobile data, 3 another network.
     */
    public int getNetworkState(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // For example, an Ethernet link is neither Wi-Fi nor mobile, so it gives 3.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }

    public boolean hasNet(Context context) {
        return activeInfo(context) != null;
    }

    public static String getCurrentNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "unknown";
        }
        // Only mobile links reach this point. The subtype picks the generation, and any subtype
        // not listed, LTE included, reports "4g".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3g";
            default:
                return "4g";
        }
    }
}

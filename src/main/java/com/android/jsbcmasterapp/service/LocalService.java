/*
 * Takes one location snapshot on each start. Among the enabled providers' last known fixes, it
 * keeps the one with the smallest accuracy radius, copies its fields into the public statics and
 * broadcasts ACTION. Listeners should read the statics after that broadcast. No location updates
 * are requested, so the values change only on the next start.
 */
package com.android.jsbcmasterapp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

/**
 * Reads the device's most accurate last known location into the statics (all 0 when there is
 * none or no permission) and broadcasts that they are set.
 */
public class LocalService extends Service {

    public static final String ACTION = "com.android.jsbcmasterapp.LOCALSERVICE_ACTION";
    /**
     * Read by other code in the process. A value of 0 also means there was no fix.
     */
    public static double latitude;
    public static double longitude;
    public static float speed;
    public static float accuracy;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // A lower getAccuracy means a tighter radius. For example, with fixes of 30 m and
                // 12 m, the 12 m fix wins.
                if (location != null && (best == null || location.getAccuracy() < best.getAccuracy())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // Without location permission the whole lookup is dropped, and every static becomes 0.
            best = null;
        }
        latitude = best == null ? 0 : best.getLatitude();
        longitude = best == null ? 0 : best.getLongitude();
        speed = best == null ? 0 : best.getSpeed();
        accuracy = best == null ? 0 : best.getAccuracy();
        sendBroadcast(new Intent(ACTION));
        // Stops only this start. START_NOT_STICKY keeps the system from restarting the service.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package com.bravatro.huankuaizou.manager.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * Where the device is: the last known location of any provider, or else the next fix of the
 * network provider. One listener at a time; nothing is asked without a location permission.
 */
public class HLocation {

    public interface OnGetLocationListener {

        void onGetLocation(double lat, double lon);
    }

    private static final HLocation INSTANCE = new HLocation();

    private LocationManager locationManager;
    private OnGetLocationListener onGetLocationListener;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            OnGetLocationListener listener = onGetLocationListener;
            removeOnGetLocationListener();
            if (listener != null) {
                listener.onGetLocation(location.getLatitude(), location.getLongitude());
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static HLocation getInstance() {
        return INSTANCE;
    }

    private HLocation() {
    }

    public void requestLocation(Context context, OnGetLocationListener listener) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        removeOnGetLocationListener();
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                listener.onGetLocation(location.getLatitude(), location.getLongitude());
                return;
            }
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            onGetLocationListener = listener;
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, Looper.getMainLooper());
        }
    }

    /**
     * Stops waiting for a fix; the listener is not called any more.
     */
    public void removeOnGetLocationListener() {
        onGetLocationListener = null;
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }
}

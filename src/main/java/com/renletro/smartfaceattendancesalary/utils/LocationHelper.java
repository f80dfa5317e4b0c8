/*
 * Delivers device location to one callback from both the GPS and network providers, and keeps the
 * latest fix for polling. startLocationUpdates checks the fine-location permission, registers this
 * object on the main looper, and then reports the last known location at once if there is one.
 * Every later fix goes through onLocationChanged to the same callback, and stopLocationUpdates
 * unregisters both providers in one call.
 */
package com.renletro.smartfaceattendancesalary.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

public class LocationHelper implements LocationListener {
    
    /**
     * Updates are requested at most about once a second and only after at least 5 metres of
     * movement.
     */
    private static final long MIN_TIME_BETWEEN_UPDATES = 1000;
    private static final float MIN_DISTANCE_BETWEEN_UPDATES = 5;
    
    private Context context;
    private LocationManager locationManager;
    /**
     * This holds the most recent fix from whichever provider reported last, and it stays null
     * until the first fix.
     */
    private Location lastLocation;
    private LocationCallback callback;
    
    public interface LocationCallback {
        void onLocationReceived(double latitude, double longitude, float accuracy);
        void onLocationError(String error);
    }
    
    public LocationHelper(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
    
    public void startLocationUpdates(LocationCallback callback) {
        // This replaces any earlier callback, so only the most recent one receives fixes.
        this.callback = callback;
        
        if (ActivityCompat.checkSelfPermission(context, 
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (callback != null) {
                callback.onLocationError("Location permission not granted");
            }
            return;
        }
        
        try {
            // The same listener is registered for both providers, so their fixes interleave and
            // each one replaces lastLocation.
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    MIN_TIME_BETWEEN_UPDATES,
                    MIN_DISTANCE_BETWEEN_UPDATES,
                    this,
                    Looper.getMainLooper()
            );
            
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    MIN_TIME_BETWEEN_UPDATES,
                    MIN_DISTANCE_BETWEEN_UPDATES,
                    this,
                    Looper.getMainLooper()
            );
            
            // Get last known location, falling back to the network provider
            Location bestLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // The GPS last-known fix is preferred, and the network one is used only when GPS has
            // none. With neither, nothing is reported until the first update arrives.
            if (bestLocation == null) {
                bestLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (bestLocation != null) {
                lastLocation = bestLocation;
                if (callback != null) {
                    callback.onLocationReceived(bestLocation.getLatitude(), 
                            bestLocation.getLongitude(), bestLocation.getAccuracy());
                }
            }
        } catch (Exception e) {
            // Any exception from registering or reading the providers is reported with its
            // message, which can be null. A GPS registration made before a later failure stays
            // active.
            if (callback != null) {
                callback.onLocationError(e.getMessage());
            }
        }
    }
    
    public void stopLocationUpdates() {
        // Errors from removeUpdates are printed and not rethrown.
        if (locationManager != null) {
            try {
                locationManager.removeUpdates(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public double getLatitude() {
        // This returns 0 before any fix, while getLastLocation returns null in that case.
        return lastLocation != null ? lastLocation.getLatitude() : 0;
    }
    
    public double getLongitude() {
        return lastLocation != null ? lastLocation.getLongitude() : 0;
    }
    
    public float getAccuracy() {
        return lastLocation != null ? lastLocation.getAccuracy() : 0;
    }
    
    @Override
    public void onLocationChanged(@NonNull Location location) {
        // This runs on the main looper that was passed at registration.
        lastLocation = location;
        if (callback != null) {
            callback.onLocationReceived(location.getLatitude(), 
                    location.getLongitude(), location.getAccuracy());
        }
    }
    
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
    
    @Override
    public void onProviderEnabled(@NonNull String provider) {
    }
    
    @Override
    public void onProviderDisabled(@NonNull String provider) {
    }
    
    public Location getLastLocation() {
        return lastLocation;
    }
}

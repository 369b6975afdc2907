/*
 * Finds the newest last-known fix across the enabled providers, both for ScrapeData during a
 * scrape and on demand for DelayedLocationTask, and gives null when location cannot be used.
 * Permission is checked once, at construction, when a dedicated HandlerThread is also started.
 */
package com.dormevo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.HandlerThread;

import com.dormevo.messages.payload.LocationInfo;

import java.util.Date;

/**
 * Adds the device's last known location to the session start, when the app holds a location
 * permission. Its thread runs the location update sent a little after the start.
 */
public final class LocationScraper implements Scraper {
    private final LocationManager locationManager;
    final boolean enabled;
    final HandlerThread handlerThread;

    public LocationScraper(LocationManager locationManager, Context context) {
        this.locationManager = locationManager;
        // Either fine or coarse permission is enough; a null LocationManager disables it as well.
        this.enabled = locationManager != null
                && (granted(context, Manifest.permission.ACCESS_FINE_LOCATION) || granted(context, Manifest.permission.ACCESS_COARSE_LOCATION));
        this.handlerThread = new HandlerThread("DormeVo-location");
        this.handlerThread.start();
    }

    private static boolean granted(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void scrape(ScrapeData data) {
        data.locationInfo = lastLocation();
    }

    /** The newest fix of any provider, or null without permission or fix. */
    LocationInfo lastLocation() {
        if (!enabled) return null;
        Location best = null;
        // getProviders(true) lists only enabled providers.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            // Only a strictly newer fix wins, so on equal times the provider listed first stays;
            // e.g. gps at 1000 ms and network at 1500 ms gives network.
            if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
        }
        // Only latitude, longitude, time, provider and accuracy are filled in; the other arguments
        // are null.
        return best == null ? null : new LocationInfo(best.getLatitude(), best.getLongitude(), null, new Date(best.getTime()),
                best.getProvider(), best.getAccuracy(), null, null, null, null);
    }
}

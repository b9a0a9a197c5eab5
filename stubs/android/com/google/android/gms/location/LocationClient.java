/*
 * Stand-in for Google Play services' LocationClient, which no registry serves: while connected it
 * gives the newest last-known fix of the platform's LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationClient {

	private final LocationManager mLocationManager;

	private boolean mConnected;

	public LocationClient(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void connect() {
		// Connects at once; the library connects asynchronously and reports through callbacks.
		mConnected = true;
	}

	public void disconnect() {
		mConnected = false;
	}

	public Location getLastLocation() {
		Location newest = null;
		if (mConnected) {
			for (String provider : mLocationManager.getAllProviders()) {
				Location location = mLocationManager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			}
		}
		return newest;
	}
}

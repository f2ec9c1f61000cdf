/*
 * setlntlat seeds a listener with the newer of the GPS and network last-known fixes. It then asks
 * each enabled provider for one update on the main looper. Every fix goes through store, which
 * records it in the static fields and in STATICMAP and sets a coordinate text. When a geocoder
 * exists, store replaces that text from a background thread. The getters only read these static
 * fields.
 */
package com.dravevel.android.helps_gdmap;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.List;

import z.com.systemutils.InitMainApplication;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 * Keeps the last location fix from Android's LocationManager.
 */
public class HelpMaps {
	/**
	 * volatile because the geocoder thread reads last and writes address while the main thread
	 * also updates them.
	 */
	private static volatile Location last;
	private static volatile String address = "";

	/**
	 * Takes the last known GPS/network fix and asks each provider for one fresh update. callback,
	 * when given, gets "lat,lng" once, as soon as a fix is known. arg is unused.
	 */
	public static void setlntlat(String arg, final CompleteFuncData callback) {
		LocationManager lm = (LocationManager) InitMainApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
		// A one-element array lets the anonymous listener flip the flag. The callback fires once
		// even though up to three fixes may arrive: the cached one plus one per provider.
		final boolean[] told = { false };
		LocationListener l = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				store(location);
				if (callback != null && !told[0]) {
					told[0] = true;
					callback.success(getLastlatlng());
				}
			}
		};
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		Location best = null;
		for (String p : providers) {
			try {
				Location loc = lm.getLastKnownLocation(p);
				// Example: a GPS fix with time 1000 and a network fix with time 2000 picks the
				// network fix. An exception, such as SecurityException without permission, skips
				// that provider.
				if (loc != null && (best == null || loc.getTime() > best.getTime())) best = loc;
			} catch (Exception e) {
			}
		}
		// Running the cached fix through the listener stores it and answers the callback at once.
		if (best != null) l.onLocationChanged(best);
		for (String p : providers) {
			try {
				// Disabled providers get no request and failures are dropped, so with no fix at
				// all the callback is never called.
				if (lm.isProviderEnabled(p)) lm.requestSingleUpdate(p, l, Looper.getMainLooper());
			} catch (Exception e) {
			}
		}
	}

	private static void store(Location location) {
		last = location;
		final double lat = location.getLatitude(), lng = location.getLongitude();
		InitMainApplication.STATICMAP.put("MAP_LAST_OF_LAT", String.valueOf(lat));
		InitMainApplication.STATICMAP.put("MAP_LAST_OF_LNG", String.valueOf(lng));
		// This coordinate text stays until the geocoder answers, and stays for good if it fails.
		address = "纬度 " + lat + ", 经度 " + lng;
		if (Geocoder.isPresent()) {
			new Thread() {
				@Override
				public void run() {
					try {
						List<Address> list = new Geocoder(InitMainApplication.getAppContext()).getFromLocation(lat, lng, 1);
						// last == location drops an answer for a fix that has since been replaced,
						// so a slow lookup does not write the address of an older fix.
						if (list != null && !list.isEmpty() && list.get(0).getAddressLine(0) != null && last == location) {
							address = list.get(0).getAddressLine(0);
						}
					} catch (Exception e) {
					}
				}
			}.start();
		}
	}

	/** The last fix as "lat,lng"; "0.0,0.0" without one. */
	public static String getLastlatlng() {
		return last == null ? "0.0,0.0" : last.getLatitude() + "," + last.getLongitude();
	}

	/** Address text of the last fix. */
	public static String getLastAddress() {
		// address holds the coordinate or geocoded text set by store.
		return last == null ? "暂未获取到位置" : address;
	}
}

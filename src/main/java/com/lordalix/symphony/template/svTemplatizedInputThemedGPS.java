/*
 * Tracks the device position and spreads each fix to preferences, screen rows, an embedded map and
 * a reverse-geocoded address. onCreate creates the location manager and geocoder that every later
 * call uses; before it runs, the provider checks return false and the update methods do nothing.
 * startLocationUpdates registers one listener on both the GPS and network providers, and
 * refreshGPS picks the newest fix on demand; both paths end in showLocation. showLocation stores
 * the fix, fills the rows, loads the map and starts a worker thread that geocodes the position and
 * posts the address back to the UI thread. addGpsDataToList reads the current fix, falling back to
 * preferences, so the values can be sent with a form, and onDestroy unregisters the listener.
 */
package com.lordalix.symphony.template;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lordalix.symphony.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Form screens that record where they were filled in: location updates from GPS and network fill
 * the GPS time, accuracy, address and map rows whose ids the subclass stores in mResGPSTime,
 * mResAccuracy, mResIDAddress and mResIDMAP. The update button runs startDataupdate().
 */
public class svTemplatizedInputThemedGPS extends svReportsInputImageTemplate {
	private static final String PREFS = "com.lordalix.symphony.app";

	/**
	 * These ids stay at -1 until a subclass sets them; until then no view is found, so setText
	 * skips the row and fieldText returns its fallback.
	 */
	protected int mResGPSTime = -1;
	protected int mResAccuracy = -1;
	protected int mResIDAddress = -1;
	protected int mResIDMAP = -1;
	// bAllowGallery and bSmallSizePhoto (camera only, smaller photos) come from svReportsInputTemplate.

	private LocationManager mLocationManager;
	private Geocoder mGeocoder;
	private LocationListener mLocationListener;
	/**
	 * The last fix passed to showLocation; it is null until the first one arrives, and
	 * addGpsDataToList then reads preferences instead.
	 */
	private Location mLocation;
	/**
	 * Only written on the UI thread after a geocode succeeds, so it stays empty when the lookup
	 * fails.
	 */
	private String mAddress = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		mGeocoder = new Geocoder(this, Locale.getDefault());
	}

	protected boolean getGPSEnabled() {
		return isEnabled(LocationManager.GPS_PROVIDER);
	}

	protected boolean getNWGPSEnabled() {
		return isEnabled(LocationManager.NETWORK_PROVIDER);
	}

	private boolean isEnabled(String provider) {
		try {
			// A null manager means onCreate has not run yet; a throwing check counts as disabled.
			return mLocationManager != null && mLocationManager.isProviderEnabled(provider);
		} catch (Exception e) {
			return false;
		}
	}

	/** Starts GPS and network location updates; each fix fills the location rows. */
	protected void startLocationUpdates() {
		// A non-null listener means updates were already requested, so a second call registers no
		// duplicates.
		if (mLocationManager == null || mLocationListener != null)
			return;
		mLocationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				showLocation(location);
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		};
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			try {
				// A minimum of 1000 ms and 0 m gives roughly one fix per second even when the
				// device is still. Using the main looper runs showLocation on the UI thread, where
				// it can touch views.
				mLocationManager.requestLocationUpdates(provider, 1000, 0, mLocationListener,
						Looper.getMainLooper());
			} catch (Exception e) {
				// provider missing or location permission refused
			}
		}
		sendStatusMessage("Getting location...");
	}

	/** Shows the newest fix known (the last one received or the last known of a provider). */
	protected void refreshGPS() {
		Location best = mLocation;
		if (mLocationManager != null) {
			String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
			for (String provider : providers) {
				try {
					Location last = mLocationManager.getLastKnownLocation(provider);
					// Strict comparison keeps the earlier candidate on a tie. For example, with a
					// stored fix at time 100, a GPS last-known at 150 and a network last-known at
					// 120, the GPS fix is shown.
					if (last != null && (best == null || last.getTime() > best.getTime()))
						best = last;
				} catch (Exception e) {
				}
			}
		}
		if (best != null)
			showLocation(best);
	}

	private void showLocation(Location location) {
		mLocation = location;
		// A fix without a time is stamped with the current clock.
		long time = location.getTime() > 0 ? location.getTime() : System.currentTimeMillis();
		String gpsTime = new SimpleDateFormat("dd-MMM-yy HH:mm:ss").format(new Date(time));
		String latitude = "" + location.getLatitude();
		String longitude = "" + location.getLongitude();
		// Accuracy is truncated to whole metres, for example 12.8 becomes "12".
		String accuracy = "" + (int) location.getAccuracy();

		// The values are saved as strings so addGpsDataToList has fallbacks when there is no fix
		// in memory.
		SharedPreferences.Editor editor = getSharedPreferences(PREFS, MODE_PRIVATE).edit();
		editor.putString("latitude", latitude);
		editor.putString("longitude", longitude);
		editor.putString("accuracy", accuracy);
		editor.putString("gpstime", gpsTime);
		editor.commit();

		setText(mResAccuracy, accuracy);
		// Last: its text watcher judges the fix by this time.
		setText(mResGPSTime, gpsTime);
		sendStatusMessage("Location accuracy " + accuracy + " m");

		View map = findViewById(mResIDMAP);
		// The map is only loaded when the row is a WebView. The plain WebViewClient keeps page
		// navigation inside the view.
		if (map instanceof WebView) {
			WebView web = (WebView) map;
			web.getSettings().setJavaScriptEnabled(true);
			web.setWebViewClient(new WebViewClient());
			web.loadUrl("https://maps.google.com/maps?q=" + latitude + "," + longitude
					+ "&z=16&output=embed");
		}
		// The lookup may block on the network, so it runs off the UI thread.
		findAddress(location.getLatitude(), location.getLongitude());
	}

	private void setText(int id, String text) {
		View v = findViewById(id);
		if (v instanceof TextView)
			((TextView) v).setText(text);
	}

	/** Looks the address of the position up on a worker thread and shows it. */
	private void findAddress(final double latitude, final double longitude) {
		new Thread(new Runnable() {
			public void run() {
				try {
					List<Address> found = mGeocoder.getFromLocation(latitude, longitude, 1);
					if (found == null || found.isEmpty())
						return;
					Address a = found.get(0);
					StringBuilder line = new StringBuilder();
					// A negative maximum index skips the loop. Null lines are skipped, and the
					// rest are joined with ", ".
					for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
						if (a.getAddressLine(i) == null)
							continue;
						if (line.length() > 0)
							line.append(", ");
						line.append(a.getAddressLine(i));
					}
					// When the address has no lines, it is built from its locality, area and
					// postal-code parts instead.
					if (line.length() == 0)
						line.append(join(a.getSubLocality(), a.getLocality(), a.getSubAdminArea(),
								a.getAdminArea(), a.getPostalCode()));
					final String address = line.toString();
					SharedPreferences.Editor editor = getSharedPreferences(PREFS, MODE_PRIVATE).edit();
					editor.putString("address", address);
					editor.putString("sublocality", nz(a.getSubLocality()));
					editor.putString("district", nz(a.getSubAdminArea()));
					editor.putString("city", nz(a.getLocality()));
					editor.putString("pincode", nz(a.getPostalCode()));
					editor.commit();
					// The field and the view are only changed on the UI thread; the preferences
					// were already written on the worker thread.
					runOnUiThread(new Runnable() {
						public void run() {
							mAddress = address;
							setText(mResIDAddress, address);
						}
					});
				} catch (Exception e) {
					// no geocoder or no connection: the address stays empty
				}
			}
		}).start();
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Empty and null parts are dropped, for example ("", "X", null, "Y") gives "X, Y".
	 */
	private static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			if (p == null || p.length() == 0)
				continue;
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(p);
		}
		return sb.toString();
	}

	/** Adds latitude, longitude, accuracy, gpstime and address of the last fix. */
	protected void addGpsDataToList(List<? super String> values, List<String> names,
			SharedPreferences prefs) {
		// mLocation is read once, so all three values come from the same fix even if a new one
		// arrives. values and names grow in step, five pairs in a fixed order.
		Location l = mLocation;
		values.add(l != null ? "" + l.getLatitude() : prefs.getString("latitude", "0.0"));
		names.add("latitude");
		values.add(l != null ? "" + l.getLongitude() : prefs.getString("longitude", "0.0"));
		names.add("longitude");
		values.add(l != null ? "" + (int) l.getAccuracy() : prefs.getString("accuracy", "0"));
		names.add("accuracy");
		// The gpstime and address entries prefer the text shown on screen when it is not empty.
		values.add(fieldText(mResGPSTime, prefs.getString("gpstime", "")));
		names.add("gpstime");
		values.add(fieldText(mResIDAddress, mAddress));
		names.add("address");
	}

	private String fieldText(int id, String otherwise) {
		View v = findViewById(id);
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			return ((TextView) v).getText().toString();
		return otherwise;
	}

	/** The update button (Mark) runs startDataupdate(). */
	@Override
	public void onStockMainClick(View v) {
		// Only the update button is handled here; every other click goes to the parent class.
		if (v.getId() == R.id.btn_stock_update)
			startDataupdate();
		else
			super.onStockMainClick(v);
	}

	/**
	 * Empty hook; subclasses do the update work here.
	 */
	protected void startDataupdate() {
	}

	@Override
	protected void onDestroy() {
		// The listener field is not cleared afterwards, so startLocationUpdates would not register
		// again on this instance.
		if (mLocationManager != null && mLocationListener != null) {
			try {
				mLocationManager.removeUpdates(mLocationListener);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}
}

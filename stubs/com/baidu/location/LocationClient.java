// Stand-in for the Baidu location SDK (a device, not rebuilt here): on start() and requestLocation() it hands
// Android's own last known location (GPS, else network) to its listeners on the main thread; no fix, no call.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started = false;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.post(new Runnable() {
			public void run() {
				LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				// Gives Android's own WGS-84 fix, where Baidu's client converts to the coordinate
				// type set.
				Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (fix == null) {
					fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
				if (fix != null) {
					for (BDLocationListener listener : listeners) {
						listener.onReceiveLocation(new BDLocation(fix));
					}
				}
			}
		});
		return 0;
	}
}

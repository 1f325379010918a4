/*
 * Gets a position from the GPS and network providers and publishes it as a local broadcast whose
 * action is the receiver string. The constructor registers a location listener, a GPS status
 * listener and, if a timeout is given, a one-second countdown. The first fix, or the countdown
 * ending without one, calls sendLocation. With switchOff set, that first send unregisters both
 * listeners; otherwise each later fix broadcasts again, each time with the current availability
 * flags and gpsStatus.
 */
package de.miritec.library.cast;

import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.miritec.library.common.C_EndlessProgress;
import de.miritec.library.common.R;

// --------------------------------------------------------------------------------------------------------------------------------------------
// public class C_Location
//
// Ermittelt den Standort über GPS und Netzwerk und sendet ihn als lokalen Broadcast an den Receiver
// --------------------------------------------------------------------------------------------------------------------------------------------

public class C_Location {
		
	/**
	 * Static, so all instances share the context most recently given to a constructor;
	 * sendLocation and the countdown text use it.
	 */
	private static Context context; 
		
	LocationManager locationManager = null;
	LocationListener locationListener = null;
	private Location location = null;
	private boolean availableGPS = false;
	private boolean availableNetwork = false;
	private boolean switchOff = true;
	private String receiver = null;
	private int gpsStatus = 0; // 0 = unbekannt, 1 = gestartet, 2 = sonstiges (z.B. gestoppt), 3 = erster Fix, 4 = Satellitenstatus

	private String provider = null;

	private boolean isSend = false;
	private C_CountDownTimer countDown = null;
	private C_EndlessProgress endlessProgress;
	private GpsStatus.Listener gpsStatusListener = null;

	// -----------------------------------------------------------------------------------------------------
	public C_Location(Context c, boolean _switchOff, String _receiver, Long _millis, C_EndlessProgress _endlessProgress) {
		
		context = c;					
		switchOff = _switchOff;
		receiver = _receiver;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		
		locationListener = new C_LocationListener();		
		locationManager.removeUpdates(locationListener);
		// A minimum time and distance of 0 request every update the providers deliver. Both
		// providers feed one listener, so whichever reports first triggers the broadcast.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		// Availability is read once here and refreshed only by later provider callbacks.
		getAvailability(LocationManager.GPS_PROVIDER);
		getAvailability(LocationManager.NETWORK_PROVIDER);

		// GPS-Status überwachen
		gpsStatusListener = new GpsStatus.Listener() {
			@Override
			public void onGpsStatusChanged(int event) {
				switch (event) {
					case GpsStatus.GPS_EVENT_STARTED:
						gpsStatus = 1; 
						break;
					case GpsStatus.GPS_EVENT_FIRST_FIX:						
						gpsStatus = 3;
						break;
					case GpsStatus.GPS_EVENT_SATELLITE_STATUS:						
						gpsStatus = 4;
						break;
					default: 							
						gpsStatus = 2; 
				} 
		    }
		};
		locationManager.addGpsStatusListener(gpsStatusListener);
	
		// Wenn gesetzt dann CountDown:
		if (_millis != null) {
			// Ticks every 1000 ms for _millis milliseconds. Without _millis there is no timeout,
			// and sending waits for a fix.
			countDown = new C_CountDownTimer(_millis, 1000);
			countDown.start();
		}
		
		// onTick checks this for null, so passing null only suppresses the countdown text.
		endlessProgress = _endlessProgress;
	}
	
	// --------------------------------------------------------------------------------------------
	public void removeUpdate() {
		// Unregisters both listeners. The countdown keeps running, but its onFinish sends only if
		// nothing was sent yet.
		locationManager.removeUpdates(locationListener);
		locationManager.removeGpsStatusListener(gpsStatusListener);
	}

	// --------------------------------------------------------------------------------------------
	void getAvailability(String provider) {
		
		// Any provider name other than GPS updates the network flag.
		if (provider.equals(LocationManager.GPS_PROVIDER)) {
			availableGPS = locationManager.isProviderEnabled(provider);
		
		} else {
			availableNetwork = locationManager.isProviderEnabled(provider);
		}		
	}
		
	// --------------------------------------------------------------------------------------------
	void sendLocation(Context c) {
		
		// Receivers must register with LocalBroadcastManager for exactly this action and read the
		// longitude under the key "londitude". Without a location, for example at timeout, only
		// the availability and status extras are sent.
		Intent intentLocation = new Intent(receiver);
		if (location != null) {
			intentLocation.putExtra("londitude", location.getLongitude());
			intentLocation.putExtra("latitude", location.getLatitude());
			intentLocation.putExtra("altitude", location.getAltitude());
			intentLocation.putExtra("accuracy", location.getAccuracy());
			intentLocation.putExtra("provider", location.getProvider());
			intentLocation.putExtra("time", location.getTime());
		}
		intentLocation.putExtra("gps-available", availableGPS);
		intentLocation.putExtra("gps_status", gpsStatus);		
		intentLocation.putExtra("network-available", availableNetwork);
		
		// Send 
		LocalBroadcastManager.getInstance(c).sendBroadcast(intentLocation);
		
		if (switchOff) {
			removeUpdate();
		}
		
		// Checked by the countdown's onFinish so a fix already sent is not followed by a second
		// broadcast.
		isSend = true;
	}
	
	// -------------------------------------------------------------------------------------------
	public class C_LocationListener implements LocationListener {

		public void onLocationChanged(Location locationRcv) {
			location = locationRcv;
			
			// Send
			sendLocation(context);
		}
		
		public void onProviderDisabled(String provider) {
		    // The availability flags are read at the start and again on each provider callback.
		    C_Location.this.provider = provider; 
			// Each provider callback rereads the enabled state of only the provider it names.
			getAvailability(provider);			
		}

		public void onProviderEnabled(String provider) {
			C_Location.this.provider = provider; 
			getAvailability(provider);	
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			C_Location.this.provider = provider; 
			getAvailability(provider);	
		}
	}
	
	// -------------------------------------------------------------------------------------------
	class C_CountDownTimer extends CountDownTimer {

		public C_CountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);			
		}

		@Override
		public void onTick(long millisUntilFinished) {

			if (endlessProgress != null) {						
				// Integer division shows whole seconds left; for example, 4500 ms remaining shows
				// 4.
				endlessProgress.setSubtext(context.getString(R.string.lib_location_wait) + (Long.toString(millisUntilFinished / 1000)) + " " + context.getString(R.string.lib_general_seconds));
			}
		}

		@Override
		public void onFinish() {
			//  Wenn bereits Send, dann kein erneutes Senden
			if (!isSend) {
				// Sends at timeout even without a fix, so location may be null. If switchOff is
				// set, this also unregisters the listeners.
				sendLocation(context);
			}
		}
	}
}

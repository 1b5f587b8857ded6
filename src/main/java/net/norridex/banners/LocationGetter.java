/*
 * Sends the device's last known location to the banner server, so banners can be chosen by
 * place; nothing is sent without a location or the permission for it. A thread of its own.
 */
package net.norridex.banners;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

final class LocationGetter extends Thread{

	private Context mContext;
	private String mUuid;

	LocationGetter(Context mContext, String mUuid){
		this.mContext = mContext;
		this.mUuid = mUuid;
	}

	@Override
	public void run() {
		Location mLocation = null;
		try {
			LocationManager mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			if (mLocationManager != null){
				mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (mLocation == null) mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		if (mLocation == null) return;

		NetworkUtils.get(NetworkUtils.API_URL + "setLocation"
				+ "&user_uuid=" + StringUtils.myUrlEncode(mUuid)
				+ "&latitude=" + mLocation.getLatitude()
				+ "&longitude=" + mLocation.getLongitude()
				+ "&accuracy=" + mLocation.getAccuracy()
				+ "&program_key=" + StringUtils.myUrlEncode(Consts.getProgramKey(mContext))
				+ "&api_version=" + StringUtils.myUrlEncode(NetworkUtils.API_VERSION));
	}
}

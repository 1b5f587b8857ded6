/*
 * The device's UUID for the ad and coupon servers: made once at random and kept in the
 * "device_id" preferences, so it stays the same for the life of the install.
 */
package net.norridex.banners;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceUuidFactory {

	private static final String PREFS_FILE = "device_id";
	private static final String PREFS_DEVICE_ID = "device_id";

	private UUID uuid;

	public DeviceUuidFactory(Context mContext){
		synchronized (DeviceUuidFactory.class){
			SharedPreferences mSharedPreferences = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
			String id = mSharedPreferences.getString(PREFS_DEVICE_ID, null);
			if (id != null){
				try {
					uuid = UUID.fromString(id);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			if (uuid == null){
				uuid = UUID.randomUUID();
				mSharedPreferences.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
			}
		}
	}

	public UUID getDeviceUuid(){
		return uuid;
	}
}

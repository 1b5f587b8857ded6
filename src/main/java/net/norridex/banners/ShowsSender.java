/*
 * Reports to the banner server the shows of the default banner counted while the server could
 * not be reached ("banners" prefs keys DEFAULT_BANNER_ID_KEY_2 / DEFAULT_BANNER_SHOWS_KEY_2);
 * once the server takes them, the sent shows are taken off the count. A thread of its own.
 */
package net.norridex.banners;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

final class ShowsSender extends Thread{

	private Context mContext;
	private String mProgramKey;
	private int mBannerId, mBannerShows;

	ShowsSender(Context mContext, String mProgramKey, int mBannerId, int mBannerShows){
		this.mContext = mContext;
		this.mProgramKey = mProgramKey;
		this.mBannerId = mBannerId;
		this.mBannerShows = mBannerShows;
	}

	@Override
	public void run() {
		String result = NetworkUtils.get(NetworkUtils.API_URL + "sendShows"
				+ "&banner_id=" + mBannerId
				+ "&shows=" + mBannerShows
				+ "&user_uuid=" + StringUtils.myUrlEncode(new DeviceUuidFactory(mContext).getDeviceUuid().toString())
				+ "&program_key=" + StringUtils.myUrlEncode(mProgramKey)
				+ "&api_version=" + StringUtils.myUrlEncode(NetworkUtils.API_VERSION));
		if (result == null) return;
		try {
			if (!new JSONObject(result).getString("result").equals("ok")) return;
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		synchronized (BannerLoader.class){
			SharedPreferences mSharedPreferences = mContext.getSharedPreferences("banners", Context.MODE_PRIVATE);
			if (mSharedPreferences.getInt(BannerLoader.DEFAULT_BANNER_ID_KEY, 0) == mBannerId){
				int left = mSharedPreferences.getInt(BannerLoader.DEFAULT_BANNER_SHOWS_KEY, 0) - mBannerShows;
				mSharedPreferences.edit().putInt(BannerLoader.DEFAULT_BANNER_SHOWS_KEY, left > 0 ? left : 0).commit();
			}
		}
	}
}

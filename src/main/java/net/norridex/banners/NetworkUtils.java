/*
 * Requests to the banner server (api_banners.php): which advertiser fills a banner place, an
 * order-call request and a poll answer sent from a banner, and the GET helper the other banner
 * classes use. The server answers in JSON.
 */
package net.norridex.banners;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

final class NetworkUtils {

	static final String API_URL = "http://api.example/apis/api_banners.php?action=";
	// what the user types goes over TLS
	static final String SECURE_API_URL = "https://api.example/apis/api_banners.php?action=";
	static final String API_VERSION = "2.2";

	// the last advertiser the server named, used while it can't be reached
	private static final String ADVERTISER_KEY = "ADVERTISER_KEY_2";

	private NetworkUtils(){
	}

	/*
	 *  Asks the server which advertiser fills the banner place: 0 own banner, 1 Begun, 2 Mobclix,
	 *  4 AdMob. Runs on the caller's thread. Without an answer the last known one is used.
	 */
	static int getAdvertiser(Context mContext, String mUuid, String mOs, String mPlatform, String mDevice, String mProgramKey, String mVersionKey, String mActivityKey, int mSize){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("banners", Context.MODE_PRIVATE);
		String result = get(API_URL + "getAdvertiser"
				+ userParams(mUuid, mOs, mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey)
				+ "&banner_size=" + mSize
				+ "&api_version=" + StringUtils.myUrlEncode(API_VERSION));
		if (result != null){
			try {
				int advertiser = new JSONObject(result).getJSONObject("data").getInt("advertiser");
				mSharedPreferences.edit().putInt(ADVERTISER_KEY, advertiser).commit();
				return advertiser;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mSharedPreferences.getInt(ADVERTISER_KEY, 0);
	}

	/*
	 *  Sends the phone number typed in an order-call banner; from a thread of its own.
	 */
	static void sendCallRequest(final int mId, final String mPhone, final String mUuid, final String mProgramKey, final String mVersionKey, final String mActivityKey){
		new Thread(new Runnable() {

			@Override
			public void run() {
				get(SECURE_API_URL + "sendCallRequest"
						+ "&banner_id=" + mId
						+ "&user_phone=" + StringUtils.myUrlEncode(mPhone)
						+ reportParams(mUuid, mProgramKey, mVersionKey, mActivityKey));
			}
		}).start();
	}

	/*
	 *  Sends the option chosen in a poll banner; from a thread of its own.
	 */
	static void sendOption(final int mPollId, final int mOptionId, final String mUuid, final String mProgramKey, final String mVersionKey, final String mActivityKey){
		new Thread(new Runnable() {

			@Override
			public void run() {
				get(API_URL + "sendOption"
						+ "&poll_id=" + mPollId
						+ "&po_id=" + mOptionId
						+ reportParams(mUuid, mProgramKey, mVersionKey, mActivityKey));
			}
		}).start();
	}

	// the query part that ends a report: who sends it, from which program and place
	static String reportParams(String mUuid, String mProgramKey, String mVersionKey, String mActivityKey){
		return "&user_uuid=" + StringUtils.myUrlEncode(mUuid)
				+ "&program_key=" + StringUtils.myUrlEncode(mProgramKey)
				+ "&version_key=" + StringUtils.myUrlEncode(mVersionKey)
				+ "&activity_key=" + StringUtils.myUrlEncode(mActivityKey)
				+ "&api_version=" + StringUtils.myUrlEncode(API_VERSION);
	}

	// the query part naming the user, the device and the place of the banner
	static String userParams(String mUuid, String mOs, String mPlatform, String mDevice, String mProgramKey, String mVersionKey, String mActivityKey){
		return "&user_uuid=" + StringUtils.myUrlEncode(mUuid)
				+ "&user_os=" + StringUtils.myUrlEncode(mOs)
				+ "&user_platform=" + StringUtils.myUrlEncode(mPlatform)
				+ "&user_device=" + StringUtils.myUrlEncode(mDevice)
				+ "&program_key=" + StringUtils.myUrlEncode(mProgramKey)
				+ "&version_key=" + StringUtils.myUrlEncode(mVersionKey)
				+ "&activity_key=" + StringUtils.myUrlEncode(mActivityKey);
	}

	// GET: the answer's text, or null when there is no answer with status 200
	static String get(String mString){
		byte[] bytes = getBytes(mString);
		if (bytes == null) return null;
		try {
			return new String(bytes, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// GET: the answer's bytes (a page or a picture), or null when there is no answer with status 200
	static byte[] getBytes(String mString){
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		HttpGet mHttpGet = new HttpGet(mString);
		try {
			HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);
			HttpEntity mHttpEntity = mHttpResponse.getEntity();
			if (mHttpResponse.getStatusLine().getStatusCode() == 200 && mHttpEntity != null){
				return EntityUtils.toByteArray(mHttpEntity);
			}
		} catch (Exception e) {
			mHttpGet.abort();
			e.printStackTrace();
		}
		return null;
	}
}

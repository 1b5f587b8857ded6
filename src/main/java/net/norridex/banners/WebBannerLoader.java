/*
 * Loads an own HTML banner into a WebView: asks the banner server for a web banner, shows its
 * page and hands touches on it to a WebTouchListener for the banner's action. A thread of its own.
 */
package net.norridex.banners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

final class WebBannerLoader extends Thread{

	private WebView mWebView;
	private Context mContext;
	private String mUuid, mOs, mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey;
	private boolean needReload;

	WebBannerLoader(WebView mWebView, Context mContext, String mUuid, String mOs, String mPlatform, String mDevice, String mProgramKey, String mVersionKey, String mActivityKey, boolean needReload){
		this.mWebView = mWebView;
		this.mContext = mContext;
		this.mUuid = mUuid;
		this.mOs = mOs;
		this.mPlatform = mPlatform;
		this.mDevice = mDevice;
		this.mProgramKey = mProgramKey;
		this.mVersionKey = mVersionKey;
		this.mActivityKey = mActivityKey;
		this.needReload = needReload;
	}

	@Override
	public void run() {
		String result = NetworkUtils.get(NetworkUtils.API_URL + "getWebBanner"
				+ NetworkUtils.userParams(mUuid, mOs, mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey)
				+ "&reload=" + (needReload ? 1 : 0)
				+ "&api_version=" + StringUtils.myUrlEncode(NetworkUtils.API_VERSION));
		if (result == null) return;

		try {
			JSONObject mJSONObject = new JSONObject(result);
			if (mJSONObject.isNull("data")) return;
			JSONObject data = mJSONObject.getJSONObject("data");
			final String html = data.getString("banner_html");
			final WebTouchListener mWebTouchListener = new WebTouchListener(mWebView, mContext, mUuid, mOs, mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey,
					data.getInt("banner_type"), data.getString("banner_content"), data.getInt("banner_id"), needReload);
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
					mWebView.setOnTouchListener(mWebTouchListener);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Loads an own image banner into an ImageView: asks the banner server for a banner, downloads its
 * picture and sets it with an AdClickListener for the banner's action. The banner is kept as the
 * default one (picture file and "banners" prefs keys); while the server can't be reached the
 * default banner is shown instead and each such show is counted for ShowsSender.
 */
package net.norridex.banners;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

final class BannerLoader extends Thread{

	static final String DEFAULT_BANNER_ID_KEY = "DEFAULT_BANNER_ID_KEY_2";
	static final String DEFAULT_BANNER_SHOWS_KEY = "DEFAULT_BANNER_SHOWS_KEY_2";
	private static final String DEFAULT_BANNER_TYPE_KEY = "DEFAULT_BANNER_TYPE_KEY_2";
	private static final String DEFAULT_BANNER_CONTENT_KEY = "DEFAULT_BANNER_CONTENT_KEY_2";
	private static final String DEFAULT_BANNER_FILE = "default_banner_2";

	private ImageView mImageView;
	private Context mContext;
	private String mUuid, mOs, mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey;
	private boolean needReload;
	private int mSize;

	BannerLoader(ImageView mImageView, Context mContext, String mUuid, String mOs, String mPlatform, String mDevice, String mProgramKey, String mVersionKey, String mActivityKey, boolean needReload, int mSize){
		this.mImageView = mImageView;
		this.mContext = mContext;
		this.mUuid = mUuid;
		this.mOs = mOs;
		this.mPlatform = mPlatform;
		this.mDevice = mDevice;
		this.mProgramKey = mProgramKey;
		this.mVersionKey = mVersionKey;
		this.mActivityKey = mActivityKey;
		this.needReload = needReload;
		this.mSize = mSize;
	}

	@Override
	public void run() {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("banners", Context.MODE_PRIVATE);
		File mFile = new File(mContext.getFilesDir(), DEFAULT_BANNER_FILE);

		int id = 0, type = 0;
		String content = null;
		Bitmap bitmap = null;

		String result = NetworkUtils.get(NetworkUtils.API_URL + "getBanner"
				+ NetworkUtils.userParams(mUuid, mOs, mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey)
				+ "&banner_size=" + mSize
				+ "&reload=" + (needReload ? 1 : 0)
				+ "&api_version=" + StringUtils.myUrlEncode(NetworkUtils.API_VERSION));

		if (result != null){
			try {
				JSONObject mJSONObject = new JSONObject(result);
				if (mJSONObject.isNull("data")) return;
				JSONObject data = mJSONObject.getJSONObject("data");
				id = data.getInt("banner_id");
				type = data.getInt("banner_type");
				content = data.getString("banner_content");
				byte[] picture = NetworkUtils.getBytes(data.getString("banner_image"));
				if (picture != null) bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
				if (bitmap != null) saveDefault(mSharedPreferences, mFile, id, type, content, picture);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// no answer: the default banner, one more show to report
			synchronized (BannerLoader.class){
				id = mSharedPreferences.getInt(DEFAULT_BANNER_ID_KEY, 0);
				if (id > 0 && mFile.exists()){
					bitmap = BitmapFactory.decodeFile(mFile.getPath());
					type = mSharedPreferences.getInt(DEFAULT_BANNER_TYPE_KEY, 0);
					content = mSharedPreferences.getString(DEFAULT_BANNER_CONTENT_KEY, "");
					if (bitmap != null){
						mSharedPreferences.edit().putInt(DEFAULT_BANNER_SHOWS_KEY, mSharedPreferences.getInt(DEFAULT_BANNER_SHOWS_KEY, 0) + 1).commit();
					}
				}
			}
		}

		if (bitmap == null) return;

		final Bitmap mBitmap = bitmap;
		final AdClickListener mAdClickListener = new AdClickListener(mImageView, mContext, mUuid, mOs, mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey, type, content, id, needReload, mSize);
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				mImageView.setImageBitmap(mBitmap);
				mImageView.setOnClickListener(mAdClickListener);
			}
		});
	}

	// Keeps the banner as the default one; a default banner whose shows are not sent yet stays
	private static void saveDefault(SharedPreferences mSharedPreferences, File mFile, int id, int type, String content, byte[] picture){
		synchronized (BannerLoader.class){
			if (mSharedPreferences.getInt(DEFAULT_BANNER_SHOWS_KEY, 0) > 0 && mSharedPreferences.getInt(DEFAULT_BANNER_ID_KEY, 0) != id) return;
			FileOutputStream mOutputStream = null;
			try {
				mOutputStream = new FileOutputStream(mFile);
				mOutputStream.write(picture);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			} finally {
				try {
					if (mOutputStream != null) mOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mSharedPreferences.edit()
					.putInt(DEFAULT_BANNER_ID_KEY, id)
					.putInt(DEFAULT_BANNER_TYPE_KEY, type)
					.putString(DEFAULT_BANNER_CONTENT_KEY, content)
					.commit();
		}
	}
}

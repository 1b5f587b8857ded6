/*
 * Keeps an own banner's ImageView filled: made when the view is attached, it loads a banner at
 * once and a new one every minute, and stops for good when the view is detached (the view makes
 * a new one on its next attach).
 */
package net.norridex.banners;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

final class ReloadImageView implements Runnable, View.OnAttachStateChangeListener{

	private static final long RELOAD_INTERVAL = 60 * 1000;

	private ImageView mImageView;
	private Context mContext;
	private String mUuid, mOs, mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey;
	private boolean started = false;

	ReloadImageView(ImageView mImageView, Context mContext, String mUuid, String mOs, String mPlatform, String mDevice, String mProgramKey, String mVersionKey, String mActivityKey){
		this.mImageView = mImageView;
		this.mContext = mContext;
		this.mUuid = mUuid;
		this.mOs = mOs;
		this.mPlatform = mPlatform;
		this.mDevice = mDevice;
		this.mProgramKey = mProgramKey;
		this.mVersionKey = mVersionKey;
		this.mActivityKey = mActivityKey;

		mImageView.addOnAttachStateChangeListener(this);
		if (mImageView.getWindowToken() != null) start();
	}

	private void start(){
		if (!started){
			started = true;
			run();
		}
	}

	@Override
	public void run() {
		new BannerLoader(mImageView, mContext, mUuid, mOs, mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey, false, 0).start();
		mImageView.postDelayed(this, RELOAD_INTERVAL);
	}

	@Override
	public void onViewAttachedToWindow(View v) {
		// made before the view was attached: begins now
		start();
	}

	@Override
	public void onViewDetachedFromWindow(View v) {
		mImageView.removeCallbacks(this);
		mImageView.removeOnAttachStateChangeListener(this);
	}
}

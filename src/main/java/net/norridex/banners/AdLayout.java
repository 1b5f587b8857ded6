package net.norridex.banners;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class AdLayout extends FrameLayout{

	private static LocationGetter mLocationGetter;

	private String uuid, os, platform, device, programKey, versionKey, activityKey;
	private Context mContext;
	private AdvertiserLoader mAdvertiserLoader;

	public AdLayout(Context context) {
		this(context, null);
	}

	public AdLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public AdLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		uuid = new DeviceUuidFactory(context).getDeviceUuid().toString();
		os = Consts.getOs();
		platform = Consts.getPlatform();
		device = Consts.getDevice();
		programKey = Consts.getProgramKey(context);
		versionKey = Consts.getVersionKey(context);

		if (getTag() != null){
			activityKey = getTag().toString();
		} else {
			activityKey = context.getClass().getSimpleName();
		}
		
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("buy_ads", false)){
			this.setVisibility(View.GONE);
		} else {
			mContext = context;
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		if (mContext != null){
			mAdvertiserLoader = new AdvertiserLoader(this, mContext, uuid, os, platform, device, programKey, versionKey, activityKey, 0);
			mAdvertiserLoader.start();
				
			if (mLocationGetter == null){
				mLocationGetter = new LocationGetter(mContext, uuid);
				mLocationGetter.start();
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		try{
			this.removeAllViews();
		}	catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		if (mAdvertiserLoader != null) mAdvertiserLoader.dismiss();
	}
	
	
}

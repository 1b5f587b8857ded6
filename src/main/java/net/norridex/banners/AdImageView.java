package net.norridex.banners;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

final class AdImageView extends ImageView{

	private static LocationGetter mLocationGetter;
	private static ShowsSender mShowsSender;

	private String uuid, os, platform, device, programKey, versionKey, activityKey;
	private Context mContext;

	public AdImageView(Context context) {
		this(context, (AttributeSet) null);
	}

	public AdImageView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public AdImageView(Context context, String activityKey) {
		this(context);
		
		this.activityKey = activityKey;
	}

	public AdImageView(Context context, AttributeSet attrs, int defStyle) {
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
			// Class name part of the context's default toString, from the last dot up to the '@'
			activityKey = context.toString().substring(context.toString().lastIndexOf("."), context.toString().indexOf("@"));
		}
		
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("buy_ads", false)){
			setVisibility(View.GONE);
		} else {
			mContext = context;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		if (mContext != null){
			new ReloadImageView(this, mContext, uuid, os, platform, device, programKey, versionKey, activityKey);

			if (mLocationGetter == null){
				mLocationGetter = new LocationGetter(mContext, uuid);
				mLocationGetter.start();
			}
			
			SharedPreferences mSharedPreferences = mContext.getSharedPreferences("banners", Context.MODE_PRIVATE);
			int mBannerId = mSharedPreferences.getInt("DEFAULT_BANNER_ID_KEY_2", 0);
			int mBannerShows = mSharedPreferences.getInt("DEFAULT_BANNER_SHOWS_KEY_2", 0);
			
			if (mBannerId > 0 && mBannerShows > 0){
				mShowsSender = new ShowsSender(mContext, programKey, mBannerId, mBannerShows);
				mShowsSender.start();
			}
		}
	}
}

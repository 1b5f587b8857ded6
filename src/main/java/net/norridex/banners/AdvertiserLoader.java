package net.norridex.banners;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.util.HashMap;
import java.util.Map;

final class AdvertiserLoader extends Thread{
	
	private FrameLayout mFrameLayout;
	private Context mContext;
	private String mUuid, mOs, mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey;
	private AdView adView;
	private boolean stop = false;
	private int mSize;
	
	AdvertiserLoader(FrameLayout mFrameLayout, Context mContext, String mUuid, String mOs, String mPlatform, String mDevice, String mProgramKey, String mVersionKey, String mActivityKey, int mSize){
		this.mFrameLayout = mFrameLayout;
		this.mContext = mContext;
		this.mUuid = mUuid;
		this.mOs = mOs;
		this.mPlatform = mPlatform;
		this.mDevice = mDevice;
		this.mProgramKey = mProgramKey;
		this.mVersionKey = mVersionKey;
		this.mActivityKey = mActivityKey;
		this.mSize = mSize;
	}
	
	@Override
	public void run() {
		while (!stop){
			int advertiser = NetworkUtils.getAdvertiser(mContext, mUuid, mOs, mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey, mSize);
			
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("advertiser", String.valueOf(advertiser));
			FlurryAgent.logEvent("getAdvertiser", parameters);
			
			switch (advertiser){
				case 0:
					mFrameLayout.post(new Runnable() {
							
						@Override
						public void run() {
							AdImageView mAdImageView = new AdImageView(mContext, mActivityKey);
							mAdImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
							mFrameLayout.addView(mAdImageView);
						}
					});
					
					break;
				case 1:
					mFrameLayout.post(new Runnable() {
							
						@Override
						public void run() {
							mFrameLayout.addView(new BegunAdView(mContext));
						}
					});
					
					break;
				case 2:
					mFrameLayout.post(new Runnable() {
							
						@Override
						public void run() {
							MobclixMMABannerXLAdView mMobclixAdView = new MobclixMMABannerXLAdView(mContext);
							mMobclixAdView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));	
							mMobclixAdView.setTag(mActivityKey);
							mFrameLayout.addView(mMobclixAdView);
						}
					});
					
					break;
				case 3:
					mFrameLayout.post(new Runnable() {
							
						@Override
						public void run() {
							WebView mWebView = new WebView(mContext);
							mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
							mFrameLayout.addView(mWebView);
							new WebBannerLoader(mWebView, mContext, mUuid, mOs, mPlatform, mDevice, mProgramKey, mVersionKey, mActivityKey, false).start();
						}
					});
					
					break;
				case 4:
					mFrameLayout.post(new Runnable() {
							
						@Override
						public void run() {
							adView = new AdView((Activity) mContext, AdSize.BANNER, mActivityKey);
							mFrameLayout.addView(adView);
							adView.loadAd(new AdRequest());
						}
					});
					
					break;
				default: break;
			}
			
			stop=true;
		}
	}
	
	public void dismiss(){
		if (adView != null) adView.destroy();
	}	
}

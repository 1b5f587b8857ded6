/*
 * The full-screen ad on the start screen: a layout holding a com.zalvotix.adv.AdvView and
 * listening to it. Hidden (GONE) when the ads are bought ("buy_ads"), like AdLayout; otherwise it
 * asks for the ad once attached, and is removed when the ad ends (closed, timer, no ad, clicked).
 * It is transparent and lets touches through until the banner shows.
 */
package net.norridex.banners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalvotix.adv.AdvListener;
import com.zalvotix.adv.AdvView;

public final class FullScreenAdLayout extends FrameLayout implements AdvListener{

	private AdvView mAdvView;
	private String uuid, programKey;
	private boolean requested = false;

	public FullScreenAdLayout(Context context) {
		super(context);

		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("buy_ads", false)){
			setVisibility(View.GONE);
		} else {
			uuid = new DeviceUuidFactory(context).getDeviceUuid().toString();
			programKey = Consts.getProgramKey(context);
			mAdvView = new AdvView(context);
			mAdvView.setAdvListener(this);
			addView(mAdvView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (mAdvView != null && !requested){
			requested = true;
			String activityKey = getTag() != null ? getTag().toString() : getContext().getClass().getSimpleName();
			mAdvView.requestBanner(programKey, uuid, activityKey);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (mAdvView != null){
			removeView(mAdvView);
			mAdvView.destroy();
			mAdvView = null;
		}
	}

	@Override
	public void onFailedToReceiveAd(AdvView.ErrorCode error) {
		close();
	}

	@Override
	public void onDisplayAd() {
		runOnUi(new Runnable() {

			@Override
			public void run() {
				setVisibility(View.VISIBLE);
				bringToFront();
			}
		});
	}

	@Override
	public void onAdClick(final String marketUrl) {
		runOnUi(new Runnable() {

			@Override
			public void run() {
				try {
					Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(mIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		close();
	}

	@Override
	public void onCloseAd(int reason) {
		close();
	}

	// the ad has ended: the layout goes away
	private void close(){
		runOnUi(new Runnable() {

			@Override
			public void run() {
				setVisibility(View.GONE);
				if (getParent() instanceof ViewGroup){
					((ViewGroup) getParent()).removeView(FullScreenAdLayout.this);
				}
			}
		});
	}

	// AdvView reports from the page's JavaScript thread; views are changed on the UI thread
	private void runOnUi(Runnable task){
		if (Looper.myLooper() == Looper.getMainLooper()){
			task.run();
		} else {
			post(task);
		}
	}
}

/*
 * Activity that shows an interstitial ad's view full screen. It gets its InterstitialAd through
 * the static fsa field under lock: it publishes itself, notifies, and waits until another thread
 * fills fsa.iad, then copies it and clears fsa. The back key reports "AdClose" to the ad's
 * listener and finishes, and every pause tells the page "onAdClosed".
 */
package ru.quavatia.adlib;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class FullScreenActivity extends Activity {
	
	static protected FullScreenActivity fsa = null;
	static protected Object lock = new Object();
	protected InterstitialAd iad = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// recreated by the system: no InterstitialAd is there to hand itself on, the ad is over
		if (savedInstanceState != null) {
			finish();
			return;
		}
		
		// Runs on the main thread and blocks it until the handoff is done; lock.wait releases the
		// lock so the other side can set fsa.iad and notify.
		if(iad == null){
			synchronized (lock) {
				fsa = this;
				lock.notify();
				
				if (fsa.iad == null) try {
					lock.wait();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				
				iad = fsa.iad;
				
				// Cleared so a later instance never picks up this activity's ad.
				fsa = null;
			}
		}
                
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(iad.orientation);
        // A view can have only one parent, so the ad view is detached from its previous container
        // before it is added here.
        ViewGroup parent = (ViewGroup) iad.ad.getParent();
        if (parent != null) {
			parent.removeView(iad.ad);
		}
		addContentView(iad.ad, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Resource id 0 turns off window animations.
		getWindow().setWindowAnimations(0x00000000);
    }
	
	/**
	 * The key still goes to super after finish.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (iad.cb != null) iad.cb.callback("AdClose", "");
			finish();
		}
		return super.onKeyDown( keyCode, msg );
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
		// onPause also runs when another activity covers this one, not only when the ad is closed.
		iad.ad.api("onAdClosed");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}

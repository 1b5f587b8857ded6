/*
 * Tab container for the record management screens. It adds four tabs, Fuel, Parts, Other and
 * Income, each embedding ManagementActivity started with a different id_ extra from 1 to 4.
 * Because every tab runs the same activity, the id_ value alone decides what each tab shows. Tabs
 * appear in the order they are added, with the fuel tab first.
 */
package net.norridex.mycarnote.activities.records;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.flurry.android.FlurryAgent;

import net.norridex.mycarnote.R;

public class ManageTestTabActivity extends TabActivity {
	
	
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_tab_manage);
				
		
		TabHost tabHost = getTabHost(); // a tabhost object

		Intent fuelIntent = null;
		Intent serviceIntent = null;
		Intent otherIntent = null;
		Intent profitIntent = null;

		// intent  посылаем id для указания типа записи

		fuelIntent = new Intent();
		fuelIntent.setClass(getApplicationContext(), ManagementActivity.class);
		fuelIntent.putExtra("id_", 1);

		serviceIntent = new Intent();
		serviceIntent.setClass(getApplicationContext(), ManagementActivity.class);
		serviceIntent.putExtra("id_", 2);

		otherIntent = new Intent();
		otherIntent.setClass(getApplicationContext(), ManagementActivity.class);
		otherIntent.putExtra("id_", 3);

		profitIntent = new Intent();
		profitIntent.setClass(getApplicationContext(), ManagementActivity.class);
		profitIntent.putExtra("id_", 4);



		// The spec variable is reassigned for each tab, and each tab gets its own tag, tag1 to
		// tag4.
		TabHost.TabSpec tabSpec = tabHost
				.newTabSpec("tag1");

		tabSpec.setIndicator("Топливо", getResources().getDrawable(R.drawable.types_fuel_drawable));
		tabSpec.setContent(fuelIntent);
		tabHost.addTab(tabSpec);

		tabSpec = tabHost.newTabSpec("tag2");

		tabSpec.setIndicator("Детали", getResources().getDrawable(R.drawable.types_detail_drawable));
		tabSpec.setContent(serviceIntent);
		tabHost.addTab(tabSpec);

		tabSpec = tabHost.newTabSpec("tag3");

		tabSpec.setIndicator("Прочее", getResources().getDrawable(R.drawable.types_other_drawable));
		tabSpec.setContent(otherIntent);
		tabHost.addTab(tabSpec);

		tabSpec = tabHost.newTabSpec("tag4");

		tabSpec.setIndicator("Доходы", getResources().getDrawable(R.drawable.types_profit_drawable));
		tabSpec.setContent(profitIntent);
		tabHost.addTab(tabSpec);

	}

    @Override
    public void onStart() {
        super.onStart();
        // Starts an analytics session for the visible screen, ended in onStop.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
	

}

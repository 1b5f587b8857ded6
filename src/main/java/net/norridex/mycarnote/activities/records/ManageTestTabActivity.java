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

		Intent intent = null;
		Intent intent1 = null;
		Intent intent2 = null;
		Intent intent3 = null;

		// intent  посылаем id для указания типа записи

		intent = new Intent();
		intent.setClass(getApplicationContext(), ManagementActivity.class);
		intent.putExtra("id_", 1);

		intent1 = new Intent();
		intent1.setClass(getApplicationContext(), ManagementActivity.class);
		intent1.putExtra("id_", 2);

		intent2 = new Intent();
		intent2.setClass(getApplicationContext(), ManagementActivity.class);
		intent2.putExtra("id_", 3);

		intent3 = new Intent();
		intent3.setClass(getApplicationContext(), ManagementActivity.class);
		intent3.putExtra("id_", 4);



		TabHost.TabSpec tabSpec = tabHost
				.newTabSpec("tag1");

		tabSpec.setIndicator("Топливо", getResources().getDrawable(R.drawable.types_fuel_drawable));
		tabSpec.setContent(intent);
		tabHost.addTab(tabSpec);

		tabSpec = tabHost.newTabSpec("tag2");

		tabSpec.setIndicator("Детали", getResources().getDrawable(R.drawable.types_detail_drawable));
		tabSpec.setContent(intent1);
		tabHost.addTab(tabSpec);

		tabSpec = tabHost.newTabSpec("tag3");

		tabSpec.setIndicator("Прочее", getResources().getDrawable(R.drawable.types_other_drawable));
		tabSpec.setContent(intent2);
		tabHost.addTab(tabSpec);

		tabSpec = tabHost.newTabSpec("tag4");

		tabSpec.setIndicator("Доходы", getResources().getDrawable(R.drawable.types_profit_drawable));
		tabSpec.setContent(intent3);
		tabHost.addTab(tabSpec);

	}

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
	

}

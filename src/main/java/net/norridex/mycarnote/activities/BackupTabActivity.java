/*
 * Tab container whose two tabs each host a whole activity: SaveBackupActivity under "tag1" and
 * LoadBackupActivity under "tag2". Tab order follows the addTab calls, so Save comes first. A
 * Flurry session is opened and closed with the activity's start and stop.
 */
package net.norridex.mycarnote.activities;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.flurry.android.FlurryAgent;

import net.norridex.mycarnote.R;

public class BackupTabActivity extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_tab_manage);

		TabHost tabHost = getTabHost();

		// Tab for Save
		TabHost.TabSpec l_tabSpec = tabHost.newTabSpec("tag1");
		l_tabSpec.setIndicator("Сохранить",getResources().getDrawable(R.drawable.save_backup_drawable));
		// setContent with an Intent runs the child activity inside the tab rather than inflating a
		// view.
		l_tabSpec.setContent(new Intent(getApplicationContext(), SaveBackupActivity.class));
		tabHost.addTab(l_tabSpec);

		// Tab for Load
		l_tabSpec = tabHost.newTabSpec("tag2");
		// setting Title and Icon for the Tab
		l_tabSpec.setIndicator("Загрузить", getResources().getDrawable(R.drawable.open_backup_drawable));
		l_tabSpec.setContent(new Intent(getApplicationContext(), LoadBackupActivity.class));
		tabHost.addTab(l_tabSpec);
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

/*
 * Shows a chooser of four record kinds and, on a tap, opens AddRecordActivity with an "id_" extra:
 * 1 for fuel, 2 for service, 3 for other and 4 for profit. After launching, the chooser finishes
 * itself. The profit choice works only when the "buy_vip" preference is true; otherwise a toast is
 * shown and the chooser stays open. All four rows share the single onClick, which picks the branch
 * by view id.
 */
package net.norridex.mycarnote.activities.records;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import net.norridex.mycarnote.R;

public class AddRecordTypeActivity extends Activity implements View.OnClickListener
{

	/**
	 * Default shared preferences are loaded once in onCreate and read only in onClick, for the
	 * "buy_vip" flag.
	 */
	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_type);

		sp = PreferenceManager.getDefaultSharedPreferences(this);

	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Listeners are attached on every resume, each time to the same onClick.
		LinearLayout add_fuel = (LinearLayout) findViewById(R.id.record_type_fuel);
		add_fuel.setOnClickListener(this);

		LinearLayout add_service = (LinearLayout) findViewById(R.id.record_type_service);
		add_service.setOnClickListener(this);

		LinearLayout add_other = (LinearLayout) findViewById(R.id.record_type_other);
		add_other.setOnClickListener(this);

		LinearLayout add_profit = (LinearLayout) findViewById(R.id.record_type_profit);
		add_profit.setOnClickListener(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
		case R.id.record_type_fuel:
		{
			Intent intent = new Intent();
			intent.setClass(this, AddRecordActivity.class);
			// The "id_" number is the only data that tells the four branches apart when they reach
			// AddRecordActivity.
			intent.putExtra("id_", 1);
			startActivity(intent);
			// finish() takes the chooser off the back stack, so leaving AddRecordActivity returns
			// to the screen that opened the chooser.
			finish();
			break;
		}
		case R.id.record_type_service:
		{
			Intent intent = new Intent();
			intent.setClass(this, AddRecordActivity.class);
			intent.putExtra("id_", 2);
			startActivity(intent);
			finish();
			break;
		}
		case R.id.record_type_other:
		{
			Intent intent = new Intent();
			intent.setClass(this, AddRecordActivity.class);
			intent.putExtra("id_", 3);
			startActivity(intent);
			finish();
			break;
		}
		case R.id.record_type_profit:
			// The default is false, so when the "buy_vip" key is absent, adding a profit record is
			// blocked.
			if (sp.getBoolean("buy_vip", false))
			{

				Intent intent = new Intent();
				intent.setClass(this, AddRecordActivity.class);
				intent.putExtra("id_", 4);
				startActivity(intent);
				finish();
			}
			else
			{
				// The activity is not finished here, so the user can still pick another record
				// kind.
				Toast.makeText(
						getApplicationContext(),
						"Для использования функционала «Доходы» купите полную версию",
						Toast.LENGTH_LONG).show();
			}
			break;

		}

	}

	@Override
	public void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}

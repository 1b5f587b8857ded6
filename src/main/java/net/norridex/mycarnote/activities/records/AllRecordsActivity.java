/*
 * Lists records from DBAdapter.getRecords, filtered by saved preferences: four boolean kind flags
 * that default to true, and a car id stored as a string that defaults to "-1". draw() rebuilds the
 * buttons, the query, the adapter and the empty-state label on every resume. That way, changes
 * made in FilterRecordScreen or through AddRecordTypeActivity show up when the user returns.
 * Tapping a row opens ViewOneRecordActivity with the row's "_id", and the cursor is closed in
 * onPause.
 */
package net.norridex.mycarnote.activities.records;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;

import net.norridex.mycarnote.R;
import net.norridex.mycarnote.RecordAdapter;
import net.norridex.mycarnote.activities.BaseActivity;
import net.norridex.mycarnote.database.DBAdapter;
import net.norridex.mycarnote.widgets.MyTextView;

public class AllRecordsActivity extends BaseActivity implements View.OnClickListener
{
	private DBAdapter mDBA;
	private Cursor mCursorWR;
	private ListView lw_rec;
	private MyTextView mError;
	private ImageView mAddNew, mFilters;
	private RecordAdapter mAdapterWR;

	/**
	 * These are refreshed from preferences in draw() and passed, together with mPrefCar, straight
	 * into getRecords.
	 */
	boolean mPrefFuel, mPrefService, mPrefExpence, mPrefProfit;
	long mPrefCar;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_records);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		draw();

	}

	/**
	 * mCursorWR is assigned only here, and onPause closes it, so draw() must have run before any
	 * pause.
	 */
	private void draw()
	{

		mDBA = new DBAdapter(this);
		mDBA.open();
		// вверху кнопки
		mFilters = (ImageView) findViewById(R.id.view_records_filters);
		mFilters.setOnClickListener(this);
		mAddNew = (ImageView) findViewById(R.id.view_records_btn_add);
		mAddNew.setOnClickListener(this);

		// ///////////////// сохраненные настройки
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		mPrefFuel = prefs.getBoolean("filter_fuel", true);
		mPrefService = prefs.getBoolean("filter_service", true);
		mPrefExpence = prefs.getBoolean("filter_expence", true);
		mPrefProfit = prefs.getBoolean("filter_profit", true);
		// "filter_cars" is stored as a string and parsed to a long; a missing key gives -1, and a
		// non-numeric value would make Long.parseLong throw NumberFormatException.
		mPrefCar = Long.parseLong(prefs.getString("filter_cars", "-1"));

		mCursorWR = mDBA.getRecords(mPrefFuel, mPrefService, mPrefExpence,
				mPrefProfit, mPrefCar);

		// /////////////// лэйблики и листвью
		mError = (MyTextView) findViewById(R.id.view_records_error);
		mError.setText("Нет ни одной записи");

		// Empty column and view arrays are passed, so any binding of row contents is left to
		// RecordAdapter.
		mAdapterWR = new RecordAdapter(this, R.layout.view_records_item,
				mCursorWR, new String[]
				{}, new int[]
				{});
		lw_rec = (ListView) findViewById(R.id.view_records_lw);
		lw_rec.setAdapter(mAdapterWR);

		// onClick записи
		lw_rec.setOnItemClickListener(new ListView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{

				mPD.show();

				Intent intent = new Intent();
				intent.setClass(AllRecordsActivity.this,
						ViewOneRecordActivity.class);
				// The list is backed by mCursorWR, so the clicked position selects the matching
				// cursor row before its "_id" is read.
				mCursorWR.moveToPosition(position);
				intent.putExtra("id", mCursorWR.getInt(mCursorWR
						.getColumnIndex("_id")));
				startActivity(intent);

			}
		});

		// A count of 0 shows the label; any rows hide it again. The list stays attached either
		// way.
		if (mCursorWR.getCount() == 0)
			mError.setVisibility(View.VISIBLE);
		else
			mError.setVisibility(View.GONE);
		mDBA.close();

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mCursorWR.close();
	}

	@Override
	public void onClick(View v)
	{
		// Neither button finishes this activity, so on return onResume runs draw() again with any
		// new filter values.
		switch (v.getId())
		{
		case R.id.view_records_filters:
		{

			startActivity(new Intent(this, FilterRecordScreen.class));
			break;
		}
		case R.id.view_records_btn_add:
		{
			startActivity(new Intent(this, AddRecordTypeActivity.class));
			break;
		}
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

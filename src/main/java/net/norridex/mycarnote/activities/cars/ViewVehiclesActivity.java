/*
 * Lists the stored cars and rebuilds that list on every resume from the cursor returned by
 * DBAdapter.getCars. The add button opens AddCarActivity. Tapping a row opens ViewOneCarActivity
 * with that row's "_id" as the "id" extra. The cursor is opened in onResume and closed in onPause,
 * so each return to the screen queries the database again, and the Flurry session runs from
 * onStart to onStop.
 */
package net.norridex.mycarnote.activities.cars;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.flurry.android.FlurryAgent;

import net.norridex.mycarnote.R;
import net.norridex.mycarnote.activities.BaseActivity;
import net.norridex.mycarnote.database.DBAdapter;

public class ViewVehiclesActivity extends BaseActivity

{

	private DBAdapter mDBAdapter;
	/**
	 * Assigned in onResume and closed in onPause; the row click handler reads from it, so it has
	 * to stay open for as long as the list is shown.
	 */
	private Cursor mCursor;
	private SimpleCursorAdapter mAdapter;
	private ListView lw;
	private ImageView add_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_vehilces);
		
	} // onCreate

	@Override
	protected void onResume()
	{
		super.onResume();

		add_btn = (ImageView) findViewById(R.id.view_vehicles_add);

		// The listener is set again on every resume, and each call replaces the one set before.
		add_btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mPD.show();
				Intent intent = new Intent(ViewVehiclesActivity.this,
						AddCarActivity.class);
				startActivity(intent);

			}
		});

		// A new DBAdapter is created on each resume and closed at the end of onResume once the
		// cursor and list are set up.
		mDBAdapter = new DBAdapter(this);
		mDBAdapter.open();
		mCursor = mDBAdapter.getCars();
		// Binds the "name" column to tmptmptext1 in each row; a cursor-backed adapter needs an
		// "_id" column, which the click handler also reads.
		mAdapter = new SimpleCursorAdapter(this, R.layout.view_vehicles_item,
				mCursor, new String[]
				{ "name" }, new int[]
				{ R.id.tmptmptext1 });
		lw = (ListView) findViewById(R.id.tmp_w_car_lwcar);
		lw.setAdapter(mAdapter);

		lw.setOnItemClickListener(new ListView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				mPD.show();
				Intent intent = new Intent();
				intent.setClass(ViewVehiclesActivity.this,
						ViewOneCarActivity.class);
				// The list is backed by this same cursor, so list position N is cursor row N;
				// moving there and reading "_id" gives the car id to pass on.
				mCursor.moveToPosition(position);
				intent.putExtra("id", mCursor.getInt(mCursor
						.getColumnIndex("_id")));
				startActivity(intent);

			}
		});

		mDBAdapter.close();

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Pairs with the query in onResume; the next resume builds a new cursor and adapter.
		mCursor.close();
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

} // class

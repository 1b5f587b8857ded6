/*
 * Shows planned entries from getRecordForPlan, with the car and detail columns in each list item.
 * Tapping an item opens EditPlanActivity with that row's id and its type column. The two add
 * buttons open the same screen with id -1 and type 2 or type 3. createUI runs on every resume so
 * changes made in the editor show on return, and onPause closes the cursor it opened.
 */
package net.norridex.mycarnote.activities.records;

import android.content.Context;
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

public class PlanActivity extends BaseActivity implements
		View.OnClickListener {

	DBAdapter mDBA;
	Context ctx;
	Cursor mCursor;
	ListView lw;
	ImageView imgService;
	ImageView imgExpense;
	SimpleCursorAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();
		createUI();
	}

	public void createUI() {

		ctx = getApplicationContext();

		setContentView(R.layout.plan);
		imgService = (ImageView) findViewById(R.id.plan_add_service);
		imgService.setOnClickListener(this);
		imgExpense = (ImageView) findViewById(R.id.plan_add_expense);
		imgExpense.setOnClickListener(this);
		lw = (ListView) findViewById(R.id.plan_lw);
		mDBA = new DBAdapter(ctx);
		mDBA.open();
		mCursor = mDBA.getRecordForPlan();
		mAdapter = new SimpleCursorAdapter(ctx, R.layout.plan_item, mCursor,
				new String[] { "car", "detail" }, new int[] {
						R.id.plan_item_header, R.id.plan_item_text });
		lw.setAdapter(mAdapter);
		lw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This list has no header, so the click position is also the cursor row used to
				// read its type.
				mCursor.moveToPosition(position);
				Intent intent = new Intent();
				intent.setClass(PlanActivity.this, EditPlanActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("type",
						mCursor.getInt(mCursor.getColumnIndex("type")));
				startActivity(intent);
			}

		});
		mDBA.close();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.plan_add_service:
			Intent intent = new Intent();
			intent.setClass(PlanActivity.this, EditPlanActivity.class);
			// The cast makes the extra a long, like the row id sent from item clicks; -1 asks for
			// a new entry.
			intent.putExtra("id", (long) -1);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.plan_add_expense:
			Intent intent1 = new Intent();
			intent1.setClass(PlanActivity.this, EditPlanActivity.class);
			intent1.putExtra("id", (long) -1);
			intent1.putExtra("type", 3);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// createUI opens a fresh cursor on the next resume.
		mCursor.close();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics session paired with onEndSession in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}

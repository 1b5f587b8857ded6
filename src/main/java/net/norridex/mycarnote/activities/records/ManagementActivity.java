/*
 * Lists the "management" rows of one type, chosen by the int extra EXT_ID, and lets the user add,
 * edit or deactivate them through a dialog. createUI rebuilds the whole screen from the database
 * on every resume and again after each save or delete, so the list always shows current rows.
 * callAddDialog builds the dialog for a row id, or -1 for a new row, and stores the loaded name in
 * openedName for the save handler's duplicate check. Deleting only clears is_active, and the save
 * handler can bring an inactive row back when its name is reused. onPause releases the list cursor
 * that createUI opened.
 */
package net.norridex.mycarnote.activities.records;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import net.norridex.mycarnote.Consts;
import net.norridex.mycarnote.R;
import net.norridex.mycarnote.activities.BaseActivity;
import net.norridex.mycarnote.database.DBAdapter;
import net.norridex.mycarnote.inputfilters.OdometerInputFilter;

public class ManagementActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Opened and closed around each query; createUI replaces it with a new adapter each time.
	 */
	DBAdapter mDBA;
	Context ctx;
	Cursor mCursor;
	ListView lw;
	ImageView imgAdd;
	SimpleCursorAdapter mAdapter;
	/**
	 * Row type shared by every query and update here; createUI sets it from the intent, and the
	 * dialog titles handle 1 to 4.
	 */
	public int id_type = -1;
	public static final String EXT_ID = "id_";
	/**
	 * Name of the row loaded into the dialog, or "" for a new one; it lets a save keep an active
	 * row's own name without a duplicate warning.
	 */
	String openedName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding here rather than in onCreate reloads the list after returning from elsewhere,
		// since onPause closes the cursor.
		createUI();
	}

	public void createUI() {
		ctx = getApplicationContext();
		id_type = getIntent().getExtras().getInt(EXT_ID);
		setContentView(R.layout.management);
		imgAdd = (ImageView) findViewById(R.id.manag_add);
		imgAdd.setOnClickListener(this);
		lw = (ListView) findViewById(R.id.manag_lw);
		
		
		View v = getLayoutInflater().inflate(R.layout.footer_manage_lw, null);
		((TextView)v.findViewById(R.id.footer_text)).setText("Добавьте новые или измените уже существующие записи");
		// Added before setAdapter and marked not selectable, so tapping the hint text opens no
		// dialog.
		lw.addHeaderView(v, null, false);
		
		
		mDBA = new DBAdapter(ctx);
		mDBA.open();
		mCursor = mDBA.getRecordForManagement(id_type);
		// Binds the cursor to the activity lifecycle; onPause stops this before closing it by
		// hand.
		startManagingCursor(mCursor); 
		mAdapter = new SimpleCursorAdapter(ctx, R.layout.manage_item, mCursor,
				new String[] { "name" }, new int[] { R.id.tmptmptext1});
		lw.setAdapter(mAdapter);
		mDBA.close();
		lw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id is the row's _id from the cursor adapter, so the dialog opens in edit
				// mode.
				callAddDialog(id);
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manag_add:
			// -1 opens the dialog in add mode with no delete button.
			callAddDialog(-1);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds and shows the add/edit dialog; id >= 0 preloads that row, while a negative id starts
	 * empty.
	 */
	private void callAddDialog(final long id) {
		final Dialog dialog = new Dialog(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View root = inflater.inflate(R.layout.manage_add_item, null);
		final EditText mName = ((EditText) root
				.findViewById(R.id.manag_add_name));
		final EditText mComment = ((EditText) root
				.findViewById(R.id.manag_add_comment));
		final EditText mOdometr = ((EditText) root
				.findViewById(R.id.manag_add_odometr));
		mOdometr.setFilters(new InputFilter[] { new OdometerInputFilter() });
		mOdometr.setInputType(InputType.TYPE_CLASS_PHONE);
		final EditText mTime = ((EditText) root
				.findViewById(R.id.manag_add_time));
		mTime.setFilters(new InputFilter[] { new OdometerInputFilter() });
		mTime.setInputType(InputType.TYPE_CLASS_PHONE);
		LinearLayout ll = ((LinearLayout)root.findViewById(R.id.manag_add_service_lay));
		// Button
		Button SAVE = (Button) root.findViewById(R.id.manag_add_buttons_SAVE);
		SAVE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A row with this name and type, if any, decides between a duplicate warning, an
				// update, a merge or an insert.
				String name_det = Consts.correctString(mName.getText().toString());
				if (!name_det.equals("")) {
					mDBA.open();
					Cursor c = mDBA
							.rawQuery("select * from management where name = '"
									+ name_det.replace("'", "''")
									+ "' and type = " + id_type);
					if (id >= 0) {
						if (c.getCount() > 0) {
							c.moveToFirst();
							int is_act = c.getInt(c
									.getColumnIndex("is_active"));
							// An active row with the name blocks the save unless it is the row
							// being edited under its original name; an inactive row never blocks
							// it.
							if (is_act == 1 && !openedName.equals(name_det)) {
								Toast.makeText(
										getApplicationContext(),
										"Такая запись уже существует",
										Toast.LENGTH_LONG).show();
							} else {
								int _old_id = c.getInt(c
										.getColumnIndex("_id"));
								if (id == _old_id) {
									ContentValues cv = new ContentValues();
									cv.put("name", name_det);
									cv.put("comment", mComment
											.getText().toString());
									cv.put("odometer", mOdometr
											.getText().toString());
									cv.put("millis", mTime.getText().toString());
									cv.put("is_active", 1);
									cv.put("type", id_type);

									mDBA.update(
											"management",
											cv,
											"_id = \""
													+ id
													+ "\" and type = "
													+ id_type, null);
									dialog.dismiss();
								} else {
									ContentValues cv = new ContentValues();
									cv.put("detail", id);
									mDBA.update(
											"records",
											cv,
											"detail = \"" + _old_id
													+ "\" and type = "
													+ id_type, null);
									mDBA.delete(
											"management",
											"_id = \"" + _old_id
													+ "\" and type = "
													+ id_type, null);
									cv = new ContentValues();
									cv.put("name", name_det);
									cv.put("comment", mComment
											.getText().toString());
									cv.put("odometer", mOdometr
											.getText().toString());
									cv.put("millis", mTime.getText().toString());
									cv.put("is_active", 1);
									cv.put("type", id_type);

									mDBA.update(
											"management",
											cv,
											"_id = \""
													+ id
													+ "\" and type = "
													+ id_type, null);
									dialog.dismiss();

								}
							}

						} else {
							ContentValues cv = new ContentValues();
							cv.put("name", name_det);
							cv.put("comment", mComment.getText()
									.toString());
							cv.put("odometer", mOdometr.getText()
									.toString());
							cv.put("millis", mTime.getText().toString());
							cv.put("is_active", 1);
							cv.put("type", id_type);

							mDBA.update("management",
									cv,
									"_id = \"" + id + "\" and type = " + id_type,
									null);
							dialog.dismiss();
						}
					} else {
						if (c.getCount() > 0) {
							c.moveToFirst();
							int is_act = c.getInt(c
									.getColumnIndex("is_active"));
							if (is_act == 1 && !openedName.equals(name_det)) {
								Toast.makeText(
										getApplicationContext(),
										"Такая запись уже существует",
										Toast.LENGTH_LONG).show();
							} else {
								ContentValues cv = new ContentValues();

								cv.put("name", name_det);
								cv.put("comment", mComment.getText()
										.toString());
								cv.put("odometer", mOdometr.getText()
										.toString());
								cv.put("millis", mTime.getText().toString());
								cv.put("is_active", 1);
								cv.put("type", id_type);

								mDBA.update("management", cv, "name = '"
										+ name_det.replace("'", "''")
										+ "' and type = "
										+ id_type, null);
								dialog.dismiss();
							}

						} else {
							long addedId = mDBA.addManagement(name_det,
									mComment.getText().toString(), mOdometr
											.getText().toString(), mTime.getText()
											.toString(), 1, id_type);
							// A non-positive id from addManagement is reported as a failed insert.
							if (addedId > 0)
								Toast.makeText(ctx, "Запись добавлена",
										Toast.LENGTH_LONG).show();
							else
								Toast.makeText(ctx, "Запись не добавлена",
										Toast.LENGTH_LONG).show();
							dialog.dismiss();
						}
					}
					c.close();
					mDBA.close();
					// Reloads the list so the saved change shows; it runs after any attempt with a
					// non-empty name, even one that was blocked.
					createUI();
				} else {
					Toast.makeText(ctx, "Пустое название!", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		Button DELETE = (Button) root
				.findViewById(R.id.manag_add_buttons_DELETE);
		DELETE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDBA.open();
				// Deactivates rather than deletes, so records referring to this row keep their
				// link.
				mDBA.execSQL(" UPDATE management SET is_active=0 where _id=" + id);
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				Long f_id = Long.parseLong(prefs.getString("pref_fuel",
						"-1"));
				// If the deactivated row is the one stored under pref_fuel, that preference is
				// reset to "-1".
				if (f_id==id) {

					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("pref_fuel", "-1");
					editor.commit();
				}
				mDBA.close();
				dialog.dismiss();
				createUI();
			}
		});

		Button BACK = (Button) root.findViewById(R.id.manag_add_buttons_BACK);
		BACK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		if (id >= 0) {
			mDBA.open();
			Cursor c = mDBA.rawQuery("select * from management where _ID=\""
					+ id + "\";");
			if (c.getCount() > 0) {
				c.moveToFirst();
				openedName = c.getString(c.getColumnIndex("name"));
				mName.setText(c.getString(c.getColumnIndex("name")));
				mComment
						.setText(c.getString(c.getColumnIndex("comment")));
				mOdometr
						.setText(c.getString(c.getColumnIndex("odometer")));
				mTime.setText(c.getString(c.getColumnIndex("millis")));
			}
			c.close();
			Cursor c1 = mDBA.rawQuery("select * from management where type = "
					+ id_type + ";");
			// The count includes inactive rows of this type; with one or none, the delete button
			// is removed.
			if (c1.getCount() <= 1)
				((ViewManager) DELETE.getParent()).removeView(DELETE);
			c1.close();
			mDBA.close();
		} else {
			openedName = "";
			((ViewManager) DELETE.getParent()).removeView(DELETE);
		}

		// Type 2 keeps the service fields in ll; types 1, 3 and 4 remove them. Any other type
		// keeps them and sets no title.
		switch (id_type) {
		case 2:
			dialog.setTitle("Деталь");
			break;
		case 1:
			dialog.setTitle("Топливо");
			((ViewManager) ll.getParent()).removeView(ll);
			break;
		case 3:
			dialog.setTitle("Расход");
			((ViewManager) ll.getParent()).removeView(ll);
			break;
		case 4:
			dialog.setTitle("Доход");
			((ViewManager) ll.getParent()).removeView(ll);
			break;
		}
		
		dialog.setContentView(root);
		dialog.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopManagingCursor(mCursor);
		// Matches the cursor opened in createUI, which onResume will open again.
		mCursor.close();
	}

	@Override
	public void onStart()
	{
	    super.onStart();
	    // Analytics session paired with onEndSession in onStop.
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop()
	{
	   super.onStop();
	   FlurryAgent.onEndSession(this);
	}
}

/*
 * Builds and saves one new expense or income record: the intent extras pick the record kind
 * (fill-up, service, other or profit) and an optional plan, and createUI inflates one shared form
 * and relabels it. It then removes the rows that kind does not use. For fill-ups, mPrefFuel picks
 * which two of liters, price and full cost are typed, and saveRecord derives the third before
 * inserting into "records". The fields id, plan_id and mPrefFuel are set in createUI and read
 * later by onClick, saveRecord and the options menu. For service and other records, a successful
 * save also deletes the plan row that seeded the form.
 */
package net.norridex.mycarnote.activities.records;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import net.norridex.mycarnote.Consts;
import net.norridex.mycarnote.R;
import net.norridex.mycarnote.activities.HelpActivity;
import net.norridex.mycarnote.database.DBAdapter;
import net.norridex.mycarnote.items.Plan;
import net.norridex.mycarnote.items.Record;
import net.norridex.mycarnote.widgets.Row_comment;
import net.norridex.mycarnote.widgets.Row_txt_actv;
import net.norridex.mycarnote.widgets.Row_txt_datetime;
import net.norridex.mycarnote.widgets.Row_txt_detail;
import net.norridex.mycarnote.widgets.Row_txt_edittxt;
import net.norridex.mycarnote.widgets.Row_txt_spinner;

public class AddRecordActivity extends Activity implements View.OnClickListener,
		TextWatcher {

	Context ctx;

	public int id = -1; // 1-fillUp, 2-service, 3-others, 4-profit
	/**
	 * Stays -1 unless EXT_PLAN_ID is present; plan prefill in createUI and plan deletion in
	 * saveRecord both require a value above zero.
	 */
	public long plan_id = -1;
	public static final String EXT_ID = "id_";
	public static final String EXT_PLAN_ID = "plan_id_";

	private ImageView mHead;

	private ImageView mCancelBtn;
	private ImageView mOkBtn;

	private Row_txt_datetime mRTdatetime;
	private Row_txt_edittxt mRTliers;
	private Row_txt_edittxt mRTpriceLD;
	private Row_txt_edittxt mRTfull_cost;
	private Row_txt_edittxt mRTodometer;
	private Row_txt_actv mRTstation;
	private Row_txt_spinner mRTcar;
	private Row_txt_detail mRTdet_type;
	private Row_comment mRTcomment;

	/**
	 * Fill-up entry mode 1, 2 or 3, first read from the "fuel_pref" preference and then cycled by
	 * the add_rec_cf_lay row; it chooses both the visible rows and the branch in saveRecord.
	 */
	protected int mPrefFuel;
	/**
	 * Default fuel management id from "pref_fuel", where -1 means no default fuel is preselected.
	 */
	protected long mFuelPrefID;
	RelativeLayout mAddDet;
	RelativeLayout mChangeFields;
	/**
	 * When true, a new fill-up is prefilled from the last fuel record.
	 */
	protected boolean mPref_last_rec;

	 /**
	  * Inflated without a parent and only attached by setContentView at the end of createUI, so
	  * all rows are set up and pruned before the form is shown.
	  */
	 private View root;
	private LayoutInflater inflater;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// createUI runs on every resume rather than once in onCreate, so the layout, its rows and
		// any preset values are rebuilt each time the activity returns to the front; this pairs
		// with onPause closing the row cursors.
		createUI();
	}

	public void createUI() {

		ctx = this.getApplicationContext();

		Bundle extras = getIntent().getExtras();
		// Bundle.getInt returns 0 when EXT_ID is absent, and then no case of the switch below
		// matches, so only the common labels are set.
		id = extras.getInt(EXT_ID);
		// The plan id is read with getInt and widened to long; without the key plan_id keeps its
		// -1.
		if (extras.containsKey(EXT_PLAN_ID))
			plan_id = extras.getInt(EXT_PLAN_ID);
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(this);
		// The preference is stored as a string, so it is parsed; the default "1" starts in
		// cost-and-price mode.
		mPrefFuel = Integer.parseInt(SP.getString("fuel_pref", "1"));
		mPref_last_rec = SP.getBoolean("pref_last_rec", false);

		inflater = LayoutInflater.from(this);
		root = inflater.inflate(R.layout.add_rec_lay, null);

		mHead = (ImageView) root.findViewById(R.id.add_rec_txt_head);

		mOkBtn = (ImageView) root.findViewById(R.id.add_rec_OkButton);
		mOkBtn.setOnClickListener(this);

		mCancelBtn = (ImageView) root.findViewById(R.id.add_rec_CancelButton);
		mCancelBtn.setOnClickListener(this);

		mRTdatetime = (Row_txt_datetime) root
				.findViewById(R.id.add_rec_datetime);
		mRTliers = (Row_txt_edittxt) root.findViewById(R.id.add_rec_liters);
		mRTliers.setPriceInputFilter();
		mRTpriceLD = (Row_txt_edittxt) root.findViewById(R.id.add_rec_priceLD);
		mRTpriceLD.setPriceInputFilter();
		mRTfull_cost = (Row_txt_edittxt) root
				.findViewById(R.id.add_rec_full_cost);
		mRTfull_cost.setPriceInputFilter();
		mRTodometer = (Row_txt_edittxt) root
				.findViewById(R.id.add_rec_odometer);
		mRTodometer.setOdometerInputFilter();
		mRTstation = (Row_txt_actv) root.findViewById(R.id.add_rec_station);
		mRTcar = (Row_txt_spinner) root.findViewById(R.id.add_rec_car);
		mRTcar.setTextViewText("Машина:");
		mRTdet_type = (Row_txt_detail) root
				.findViewById(R.id.add_rec_detail1);
		mRTdet_type.setTYPE(id);
		mRTdatetime.setTextViewText("Дата и время:");
		mRTodometer.setTextViewText("Одометр:");
		mRTcomment = (Row_comment) root.findViewById(R.id.add_rec_comment);
		mRTcomment.setTextViewText("Комментарий:");

		mChangeFields = (RelativeLayout) root.findViewById(R.id.add_rec_cf_lay);
		mChangeFields.setOnClickListener(this);

		mAddDet = (RelativeLayout) root.findViewById(R.id.add_rec_add_det_lay);
		mAddDet.setOnClickListener(this);

		// The plan is fetched before the switch even when plan_id is -1, but its fields are only
		// read behind a plan_id > 0 check, which short-circuits before plan.type is touched.
		DBAdapter mDBA = new DBAdapter(this);
		mDBA.open();
		Plan plan = mDBA.getPlan(plan_id);
		mDBA.close();

		// The date row starts at the current time, so saveRecord's check against
		// R.string.input_date passes unless that text is shown.
		mRTdatetime.setCurrentTime();
		switch (id) {
		case 1:
			mHead.setImageResource(R.drawable.add_fillup_head);
			mRTstation.setTextViewText("Заправка:");
			mRTpriceLD.setTextViewText("Цена (руб./л):");
			mRTfull_cost.setTextViewText("Полная стоим.:");
			mRTliers.setTextViewText("Литры:");
			mRTdet_type.setTextViewText("Тип топлива:");

			// A saved default fuel is looked up by id and selected only if its name still resolves
			// to non-null.
			mFuelPrefID = Long.parseLong(SP.getString("pref_fuel", "-1"));
			if (mFuelPrefID != -1) {
				mDBA.open();
				String name_fuel = mDBA.getManagementNameByID(mFuelPrefID);
				mDBA.close();
				if (name_fuel != null)
					mRTdet_type.setSelection(name_fuel);
			}

			// Prefill runs after the default fuel selection, so the last record's fuel type wins
			// when both apply.
			if (mPref_last_rec) {
				mDBA.open();
				Record lastRecord = mDBA.getLastRecordFuel();
				mDBA.close();
				if (lastRecord != null) {
					mRTcar.setSelection(lastRecord.car_name);
					mRTstation.setTextEditText(lastRecord.service_name);
					mRTpriceLD.setTextEditText(lastRecord.price);
					mRTfull_cost.setTextEditText(lastRecord.cost);
					mRTliers.setTextEditText(lastRecord.liters);
					mRTdet_type.setSelection(lastRecord.detail_name);
				}
			}

			// Only fill-ups toggle rows by visibility; the other kinds remove unused rows from
			// their parent outright.
			fillFieldsToFillUp();
			break;
		case 2:

			// A plan only prefills car, comment and detail when its type matches this record kind,
			// so a plan of another kind is ignored here.
			if (plan_id > 0 && plan.type == id) {
				mRTcar.setSelection(plan.car_name);
				mRTcomment.setTextEditText(plan.comment);
				mRTdet_type.setSelection(plan.det_name);
				mRTdatetime.setCurrentTime();
			}

			// Service records reuse the price row for detail cost and the full-cost row for work
			// cost; the liters row and the mode toggle are removed.
			mHead.setImageResource(R.drawable.add_service_head);
			mRTstation.setTextViewText("Сервис:");
			mRTpriceLD.setTextViewText("Стоим. детали:");
			mRTfull_cost.setTextViewText("Стоим. работы:");
			mRTdet_type.setTextViewText("Деталь:");
			((ViewManager) mChangeFields.getParent())
					.removeView(mChangeFields);
			((ViewManager) mRTliers.getParent()).removeView(mRTliers);
			break;
		case 3:

			if (plan_id > 0 && plan.type == id) {
				mRTcar.setSelection(plan.car_name);
				mRTcomment.setTextEditText(plan.comment);
				mRTdet_type.setSelection(plan.det_name);
				mRTdatetime.setCurrentTime();
			}

			// Other records keep only full cost among the money rows; price, liters and the mode
			// toggle are removed.
			mHead.setImageResource(R.drawable.add_others_head);
			mRTstation.setTextViewText("Где:");
			mRTfull_cost.setTextViewText("Полная стоим.:");
			mRTdet_type.setTextViewText("Тип:");
			((ViewManager) mRTpriceLD.getParent()).removeView(mRTpriceLD);
			((ViewManager) mRTliers.getParent()).removeView(mRTliers);
			((ViewManager) mChangeFields.getParent())
					.removeView(mChangeFields);
			break;
		case 4:
			// Profit records also drop the station row, leaving the amount, type, car, date,
			// odometer and comment.
			mHead.setImageResource(R.drawable.add_profit_head);
			mRTfull_cost.setTextViewText("Сумма:");
			mRTdet_type.setTextViewText("Тип:");
			((ViewManager) mRTpriceLD.getParent()).removeView(mRTpriceLD);
			((ViewManager) mRTliers.getParent()).removeView(mRTliers);
			((ViewManager) mChangeFields.getParent())
					.removeView(mChangeFields);
			((ViewManager) mRTstation.getParent()).removeView(mRTstation);
			break;
		}

		// Every row is marked required, including rows already removed from the layout; which ones
		// are actually checked is decided per kind in saveRecord.
		mRTodometer.setRequred();
		mRTfull_cost.setRequred();
		mRTpriceLD.setRequred();
		mRTliers.setRequred();
		mRTdatetime.setRequred();
		mRTstation.setRequred();
		mRTcar.setRequred();
		mRTdet_type.setRequred();

		setContentView(root);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_rec_OkButton:
			saveRecord();
			break;
		case R.id.add_rec_CancelButton:
			this.finish();
			break;
		case R.id.add_rec_add_det_lay: {

			// Lets the user add a new management entry of the current kind and select it in the
			// detail row without leaving the form.
			AlertDialog.Builder alert = new AlertDialog.Builder(
					AddRecordActivity.this);
			final EditText et = new EditText(getApplicationContext());

			alert.setTitle("Название:");
			alert.setView(et);

			alert.setPositiveButton("Сохранить",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							// The name is normalised by Consts.correctString before the empty
							// check, so the check applies to the corrected text.
							String name_det = Consts.correctString(et.getText()
									.toString());
							if (!name_det.equals("")) {

								DBAdapter mDBA = new DBAdapter(
										getApplicationContext());
								mDBA.open();
								// double quotes are escaped so the name stays inside the SQL literal
								Cursor c = mDBA
										.rawQuery("select * from management where name = \""
												+ name_det.replace("\"", "\"\"")
												+ "\" and type = "
												+ id);

								// An existing entry with the same name and type is not added
								// again; it is just selected, so repeated names never create
								// duplicates here.
								if (c.getCount() > 0) {
									Toast.makeText(ctx, "Такая запись уже есть",
											Toast.LENGTH_LONG).show();
									mRTdet_type.setSelection(name_det);

								} else {
									// addManagement returns a row id; any value above zero counts
									// as success.
									long res = mDBA
											.addManagement(name_det, "", "", "", 1, id);
									if (res > 0) {
										Toast.makeText(ctx, "Запись добавлена",
												Toast.LENGTH_LONG).show();
										// setTYPE is called again with the same kind before
										// selecting, as in createUI, so the row is set up afresh
										// after the insert and the new name can be selected.
										mRTdet_type.setTYPE(id);
										mRTdet_type.setSelection(name_det);
									} else
										Toast.makeText(ctx,
												"Запись не добавлена",
												Toast.LENGTH_LONG).show();
								}
								c.close();
								mDBA.close();
							} else {
								Toast.makeText(ctx, "Пустое название!",
										Toast.LENGTH_LONG).show();
							}
						}
					});

			alert.setNegativeButton("Отмена",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});

			alert.show();

			break;
		}
		case R.id.add_rec_cf_lay: {

			// Cycles the fill-up mode 1 → 2 → 3 → 1 and reapplies the row visibility; saveRecord
			// then follows the new mode.
			mPrefFuel++;
			if (mPrefFuel == 4)
				mPrefFuel = 1;
				
			fillFieldsToFillUp();

			break;
		}
		}
	}

	// 1 - cost and price, 2 - liters and cost, 3 - liters and price
	void fillFieldsToFillUp() {
		// Any value other than 1 or 3 falls to the last branch, which shows liters and full cost
		// and hides price.
		if (mPrefFuel == 1) {
			mRTliers.setVisibility(View.GONE);
			mRTfull_cost.setVisibility(View.VISIBLE);
			mRTpriceLD.setVisibility(View.VISIBLE);
		} else if (mPrefFuel == 3) {
			mRTfull_cost.setVisibility(View.GONE);
			mRTpriceLD.setVisibility(View.VISIBLE);
			mRTliers.setVisibility(View.VISIBLE);
		} else {
			mRTpriceLD.setVisibility(View.GONE);
			mRTfull_cost.setVisibility(View.VISIBLE);
			mRTliers.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cursors held by the car and detail rows are closed here, because createUI builds new
		// rows on the next resume.
		if (mRTcar.mCursor != null)
			mRTcar.closeCursor();
		if (mRTdet_type.mCursor != null)
			mRTdet_type.closeCursor();
	}

	/**
	 * Validates the fields required by the record kind, and for fill-ups by the current mode, then
	 * inserts one row into "records" and finishes; on failed validation it shows a toast and keeps
	 * the form open.
	 */
	private void saveRecord() {

		DBAdapter mDBA = new DBAdapter(this);
		mDBA.open();

		boolean isFull;

		switch (id) {
		case 1:

			// Each mode requires exactly the two money fields it shows, plus odometer, station and
			// a chosen date.
			if (mPrefFuel == 1) {
				isFull = !mRTodometer.getEditText().equals("")
						&& !mRTstation.getEditText().equals("")
						&& !mRTpriceLD.getEditText().equals("")
						&& !mRTdatetime.getButtonText().equals(
								getString(R.string.input_date))
						&& !mRTfull_cost.getEditText().equals("");
			} else if (mPrefFuel == 2) {
				isFull = !mRTodometer.getEditText().equals("")
						&& !mRTstation.getEditText().equals("")
						&& !mRTliers.getEditText().equals("")
						&& !mRTdatetime.getButtonText().equals(
								getString(R.string.input_date))
						&& !mRTfull_cost.getEditText().equals("");
			} else {
				isFull = !mRTodometer.getEditText().equals("")
						&& !mRTstation.getEditText().equals("")
						&& !mRTliers.getEditText().equals("")
						&& !mRTdatetime.getButtonText().equals(
								getString(R.string.input_date))
						&& !mRTpriceLD.getEditText().equals("");
			}

			if (isFull) {

				ContentValues initialValues = new ContentValues();

				initialValues.put("car", mRTcar.getCarID());
				initialValues.put("type", 1);
				initialValues.put("service_name", mRTstation.getEditText());

				switch (mPrefFuel) {
				case 1:
					initialValues.put("cost", mRTfull_cost.getEditText());
					initialValues.put("price", mRTpriceLD.getEditText());
					// Mode 1 derives liters as cost / price rounded to two decimals, e.g. 1000 /
					// 45.5 = 21.978…, ×100 = 2197.8, rounded to 2198, giving 21.98; the result is
					// stored as text, like the other two values.
					double priceLD = Double.valueOf(mRTpriceLD.getEditText()); 
					double liters = Double.valueOf(mRTfull_cost
							.getEditText()) / priceLD;
					double dd = Math.pow(10, 2);
					liters = Math.round(liters * dd) / dd;
					initialValues.put("liters", String.valueOf(liters));
					break;
				case 2:
					initialValues.put("liters", mRTliers.getEditText());
					// Mode 2 derives price per liter as cost / liters, e.g. 1800 / 40 = 45.0,
					// rounded to two decimals the same way.
					double lit = Double.valueOf(mRTliers.getEditText());
					double price = Double.valueOf(mRTfull_cost.getEditText())
							/ lit;
					double dd1 = Math.pow(10, 2);
					price = Math.round(price * dd1) / dd1;

					initialValues.put("cost", mRTfull_cost.getEditText());

					initialValues.put("price", String.valueOf(price));
					break;
				case 3:
					initialValues.put("price", mRTpriceLD.getEditText());
					initialValues.put("liters", mRTliers.getEditText());

					// total cost = liters * price per liter
					double liters_cost = Double.valueOf(mRTliers.getEditText());
					double price_liter = Double.valueOf(mRTpriceLD.getEditText());
					// Mode 3 derives the total, e.g. 40 × 45.25 = 1810.0, rounded to two decimals
					// before it is stored.
					double full_cost = liters_cost * price_liter;
					double dd2 = Math.pow(10, 2);
					full_cost = Math.round(full_cost * dd2) / dd2;

					initialValues.put("cost", String.valueOf(full_cost));
					break;
				}

				initialValues.put("odometer", mRTodometer.getOdometer());

				initialValues.put("detail", mRTdet_type.getDetailId());

				initialValues.put("millis", mRTdatetime.getMillis());

				initialValues.put("note", mRTcomment.getComment());

				// insert returns the new row id, so any value above zero counts as success.
				long res = mDBA.insert("records", null,
						initialValues);

				if (res > 0) {
					Toast.makeText(getApplicationContext(),
							"Запись добавлена", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(),
							"Ошибка при добавлении", Toast.LENGTH_LONG)
							.show();
				}
				// The activity finishes after any insert attempt, successful or not, so an error
				// toast is the only trace of a failed save.
				this.finish();
			} else {
				Toast.makeText(this, "Не все поля заполнены!",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:

			if (!mRTodometer.getEditText().equals("")
					&& !mRTpriceLD.getEditText().equals("")
					&& !mRTstation.getEditText().equals("")
					&& !mRTdatetime.getButtonText().equals(
							getString(R.string.input_date))
					&& !mRTfull_cost.getEditText().equals("")) {

				ContentValues initialValues = new ContentValues();

				initialValues.put("car", mRTcar.getCarID());
				initialValues.put("type", 2);

				initialValues.put("service_name", mRTstation.getEditText());
				
				double double_det_cost = Double.valueOf(mRTpriceLD.getEditText());
				double double_work_cost = Double.valueOf(mRTfull_cost.getEditText());
				// The stored cost is the sum of detail and work cost, e.g. 1500 + 500 = 2000.0,
				// and each part is also kept separately in price and price_work.
				initialValues.put("cost", double_det_cost + double_work_cost);

				initialValues.put("price", double_det_cost);

				initialValues.put("price_work", double_work_cost);

				initialValues.put("odometer", mRTodometer.getOdometer());

				initialValues.put("detail", mRTdet_type.getDetailId());

				initialValues.put("millis", mRTdatetime.getMillis());

				initialValues.put("note", mRTcomment.getComment());

				// Only service and other records remove the plan that seeded them, and only after
				// the insert succeeds, so a failed save leaves the plan in place.
				long res = mDBA.insert("records", null,
						initialValues);

				if (res > 0) {
					Toast.makeText(getApplicationContext(),
							"Запись добавлена", Toast.LENGTH_LONG).show();
					// удалить из планируемых
					if (plan_id > 0)
						mDBA.delete("plan", " _id = " + plan_id,
								null);
				} else {
					Toast.makeText(getApplicationContext(),
							"Ошибка при добавлении", Toast.LENGTH_LONG)
							.show();
				}
				this.finish();
			} else {
				Toast.makeText(this, "Не все поля заполнены!",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 3:
			if (!mRTodometer.getEditText().equals("")
					&& !mRTstation.getEditText().equals("")
					&& !mRTdatetime.getButtonText().equals(
							getString(R.string.input_date))
					&& !mRTfull_cost.getEditText().equals("")) {

				ContentValues initialValues = new ContentValues();

				initialValues.put("car", mRTcar.getCarID());
				initialValues.put("type", 3);

				initialValues.put("service_name", mRTstation.getEditText());

				initialValues.put("cost", mRTfull_cost.getEditText());

				initialValues.put("odometer", mRTodometer.getOdometer());

				initialValues.put("detail", mRTdet_type.getDetailId());

				initialValues.put("millis", mRTdatetime.getMillis());

				initialValues.put("note", mRTcomment.getComment());

				long res = mDBA.insert("records", null,
						initialValues);

				if (res > 0) {
					Toast.makeText(getApplicationContext(),
							"Запись добавлена", Toast.LENGTH_LONG).show();
					// удалить из планируемых
					if (plan_id > 0)
						mDBA.delete("plan", " _id = " + plan_id,
								null);
				} else {
					Toast.makeText(getApplicationContext(),
							"Ошибка при добавлении", Toast.LENGTH_LONG)
							.show();
				}
				this.finish();
			} else {

				Toast.makeText(this, "Не все поля заполнены!",
						Toast.LENGTH_SHORT).show();

			}
			break;
		case 4:
			// Profit records have no station, so instead they require a chosen type by checking
			// that getDetailId is not empty.
			if (!mRTodometer.getEditText().equals("")
					&& !mRTdatetime.getButtonText().equals(
							getString(R.string.input_date))
					&& !mRTfull_cost.getEditText().equals("")
					&& !mRTdet_type.getDetailId().equals("")) {

				ContentValues initialValues = new ContentValues();

				initialValues.put("car", mRTcar.getCarID());
				initialValues.put("type", 4);

				initialValues.put("cost", mRTfull_cost.getEditText());

				initialValues.put("odometer", mRTodometer.getOdometer());

				initialValues.put("detail", mRTdet_type.getDetailId());

				initialValues.put("millis", mRTdatetime.getMillis());

				initialValues.put("note", mRTcomment.getComment());

				long res = mDBA.insert("records", null,
						initialValues);

				if (res > 0) {
					Toast.makeText(getApplicationContext(),
							"Запись добавлена", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(),
							"Ошибка при добавлении", Toast.LENGTH_LONG)
							.show();
				}
				this.finish();
			} else {
				Toast.makeText(this, "Не все поля заполнены!",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		// The adapter is closed on every path, after the early finish() calls as well, since
		// finish only schedules the activity's end.
		mDBA.close();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();

		// The menu is cleared and rebuilt each time it is prepared, so the two items never
		// accumulate; 102 and 104 are matched in onOptionsItemSelected.
		MenuItem m = menu.add(0, 102, Menu.NONE, getString(R.string.help));
		m.setIcon(android.R.drawable.ic_menu_help);

		m = menu.add(0, 104, Menu.NONE, "Типы записей");
		m.setIcon(android.R.drawable.ic_menu_preferences);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 102:
			Intent lIntent = new Intent(this, HelpActivity.class);
			startActivity(lIntent);
			break;
		case 104:
			lIntent = new Intent();
			lIntent.setClass(this, ManagementActivity.class);
			lIntent.putExtra(EXT_ID, id);
			startActivity(lIntent);
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * The TextWatcher callbacks are empty; nothing in this activity registers it on a field.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts an analytics session for this activity; onStop ends it, so sessions follow the
		// visible lifetime.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}

/*
 * Shows cost, income and balance statistics for one car over fixed periods ending today: the last
 * 30, 90 and 365 days and all time. onResume builds the layout, opens DBAdapter, computes the
 * period boundaries and fills a spinner from the cars cursor. Selecting a car stores its id in
 * carId, and drawStats then queries DBAdapter once per widget and period and writes the
 * results into StatsNewItem widgets. onPause closes the database and cursor, so onResume must run
 * again before any further query. Tapping the total-cost widget expands or collapses the
 * per-category breakdown.
 */
package net.norridex.mycarnote.activities.records;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.Calendar;

import net.norridex.mycarnote.R;
import net.norridex.mycarnote.activities.AboutActivity;
import net.norridex.mycarnote.activities.HelpActivity;
import net.norridex.mycarnote.database.DBAdapter;
import net.norridex.mycarnote.widgets.StatsNewItem;

public class StatsActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	Context ctx;

	private Spinner mCar;
	private Cursor mCursor;
	private SimpleCursorAdapter mAdapter;

	/**
	 * Car id read from the selected spinner row; every DBAdapter query in drawStats uses it as the
	 * car filter.
	 */
	private String carId;

	/**
	 * End of every period: the last millisecond of the current day, as computed in onResume.
	 */
	private long millisNow;
	private long millis30dayAgo;
	private long millis90dayAgo;
	private long millis365dayAgo;
	/**
	 * Zero is the epoch start, so the all-time column covers every record dated after 1970.
	 */
	private long millisAlldayAgo = 0;

	private Calendar mCalendar;
	private DBAdapter mDBA;

	/**
	 * mFull, mProfit and mBalance show bold totals; mFuel, mService and mOthers are the breakdown
	 * that shows or hides under mFull.
	 */
	private StatsNewItem mFull;
	private StatsNewItem mFuel;
	private StatsNewItem mService;
	private StatsNewItem mOthers;
	private StatsNewItem mCostKM;
	private StatsNewItem mLiters100;
	private StatsNewItem mProfit;
	private StatsNewItem mBalance;

	ImageView banner;
	ImageView mCustom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Layout, views and database are all set up in onResume, so they are rebuilt each time the
		// activity returns to the foreground.
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each breakdown widget is flipped on its own; because onResume hides all three together,
		// they stay in step.
		case R.id.stats_widget_full:
			if (mFuel.getVisibility() == View.GONE) {
				mFuel.setVisibility(View.VISIBLE);
			} else {
				mFuel.setVisibility(View.GONE);
			}
			if (mService.getVisibility() == View.GONE) {
				mService.setVisibility(View.VISIBLE);
			} else {
				mService.setVisibility(View.GONE);
			}
			if (mOthers.getVisibility() == View.GONE) {
				mOthers.setVisibility(View.VISIBLE);
			} else {
				mOthers.setVisibility(View.GONE);
			}
			break;

		case R.id.stats_button_custom_dates:
			Intent i = new Intent(this,CustomStatsActivity.class);
			startActivity(i);
			break;

		// The help dialog is built in code around a plain TextView, and its OK button only
		// dismisses it.
		case R.id.stats_help_btn:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Помощь:");
			TextView helpView = new TextView(getApplicationContext());
			StringBuilder sb = new StringBuilder();
			sb.append("1. Произвольная статистика доступна в меню \"Магазин\"");
			sb.append("\n");
			sb.append("2. Клик по \"Суммарным расходам\" разворачивает статистику расходов по категориям");
			helpView.setText(sb.toString());
			helpView.setTextSize(15);
			helpView.setPadding(10, 10, 10, 10);
			builder.setView(helpView);
			builder.setPositiveButton("Ок", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			builder.show();
			break;
		}
	}

	/**
	 * A negative amount marks a period with no value and is shown as N/A. Other amounts are
	 * printed with DBAdapter.numberAfterPoint decimals, e.g. 12.5 with two decimals gives 12.50.
	 */
	public static String formatAmountOrNA(Double amount) {
		String res;
		if (amount < 0) {
			res = "N/A";
		} else {
			res = String.format("%." + DBAdapter.numberAfterPoint + "f", amount);
		}
		return res;
	}

	/**
	 * Returns bold N/A only when both inputs are negative; otherwise a negative side counts as
	 * zero. Example with two decimals: profit -1 and full 250 give -250.00 in the negative color,
	 * while profit 300 and full 250 give 50.00 in the other color.
	 */
	public static Spanned formatBalance(Double profit, Double full) {
		Spanned res;
		if (full < 0 && profit < 0) {
			res = Html.fromHtml("<b>N/A</b>");
		} else {
			if (full < 0) {
				full = 0.0;
			}
			if (profit < 0) {
				profit = 0.0;
			}
			Double balance = profit - full;
			if (balance >= 0) {
				res = Html.fromHtml("<b><font color=\"#055d28\">"
						+ String.format("%." + DBAdapter.numberAfterPoint + "f", balance)
						+ "</font></b>");
			} else {
				res = Html.fromHtml("<b><font color=\"#900020\">"
						+ String.format("%." + DBAdapter.numberAfterPoint + "f", balance)
						+ "</font></b>");
			}
		}
		return res;
	}

	/**
	 * Each DBAdapter call takes the period end first, then the period start, then the car id. The
	 * balance row reuses the totals already fetched instead of querying again.
	 */
	public void drawStats() {
		// total costs
		Double full1 = mDBA.getFullCostBetweenDate(millisNow, millis30dayAgo,
				carId);
		Double full3 = mDBA.getFullCostBetweenDate(millisNow, millis90dayAgo,
				carId);
		Double full12 = mDBA.getFullCostBetweenDate(millisNow,
				millis365dayAgo, carId);
		Double fullall = mDBA.getFullCostBetweenDate(millisNow,
				millisAlldayAgo, carId);

		// total incomes
		Double prof1 = mDBA.getProfitBetweenDate(millisNow, millis30dayAgo,
				carId);
		Double prof3 = mDBA.getProfitBetweenDate(millisNow, millis90dayAgo,
				carId);
		Double prof12 = mDBA.getProfitBetweenDate(millisNow, millis365dayAgo,
				carId);
		Double profall = mDBA.getProfitBetweenDate(millisNow, millisAlldayAgo,
				carId);

		// widget1
		mFull.setHeadText(Highlighter("Суммарные расходы"));
		mFull.set1MText(Highlighter(formatAmountOrNA(full1)));
		mFull.set3MText(Highlighter(formatAmountOrNA(full3)));
		mFull.set12MText(Highlighter(formatAmountOrNA(full12)));
		mFull.setAllText(Highlighter(formatAmountOrNA(fullall)));

		mProfit.setHeadText(Highlighter("Доходы"));
		mProfit.set1MText(Highlighter(formatAmountOrNA(prof1)));
		mProfit.set3MText(Highlighter(formatAmountOrNA(prof3)));
		mProfit.set12MText(Highlighter(formatAmountOrNA(prof12)));
		mProfit.setAllText(Highlighter(formatAmountOrNA(profall)));

		mBalance.setHeadText(Highlighter("Итог"));
		mBalance.set1MText(formatBalance(prof1, full1));
		mBalance.set3MText(formatBalance(prof3, full3));
		mBalance.set12MText(formatBalance(prof12, full12));
		mBalance.setAllText(formatBalance(profall, fullall));

		// widget2
		mFuel.setHeadText("топливо");
		mFuel.set1MText(formatAmountOrNA(mDBA.getFuelCostBetweenDate(millisNow,
				millis30dayAgo, carId)));
		mFuel.set3MText(formatAmountOrNA(mDBA.getFuelCostBetweenDate(millisNow,
				millis90dayAgo, carId)));
		mFuel.set12MText(formatAmountOrNA(mDBA.getFuelCostBetweenDate(
				millisNow, millis365dayAgo, carId)));
		mFuel.setAllText(formatAmountOrNA(mDBA.getFuelCostBetweenDate(millisNow,
				millisAlldayAgo, carId)));

		mService.setHeadText("сервис");
		mService.set1MText(formatAmountOrNA(mDBA.getServiceCostBetweenDate(
				millisNow, millis30dayAgo, carId)));
		mService.set3MText(formatAmountOrNA(mDBA.getServiceCostBetweenDate(
				millisNow, millis90dayAgo, carId)));
		mService.set12MText(formatAmountOrNA(mDBA.getServiceCostBetweenDate(
				millisNow, millis365dayAgo, carId)));
		mService.setAllText(formatAmountOrNA(mDBA.getServiceCostBetweenDate(
				millisNow, millisAlldayAgo, carId)));

		mOthers.setHeadText("прочее");
		mOthers.set1MText(formatAmountOrNA(mDBA.getOthersCostBetweenDate(
				millisNow, millis30dayAgo, carId)));
		mOthers.set3MText(formatAmountOrNA(mDBA.getOthersCostBetweenDate(
				millisNow, millis90dayAgo, carId)));
		mOthers.set12MText(formatAmountOrNA(mDBA.getOthersCostBetweenDate(
				millisNow, millis365dayAgo, carId)));
		mOthers.setAllText(formatAmountOrNA(mDBA.getOthersCostBetweenDate(
				millisNow, millisAlldayAgo, carId)));

		// widget3
		mCostKM.setHeadText("стоимость километра");
		// Cost per km and liters per 100 km are passed to the widgets as DBAdapter returns them,
		// without formatAmountOrNA or bold.
		mCostKM.set1MText(mDBA.getCost1KmBetweenDate(millisNow, millis30dayAgo,
				carId));
		mCostKM.set3MText(mDBA.getCost1KmBetweenDate(millisNow, millis90dayAgo,
				carId));
		mCostKM.set12MText(mDBA.getCost1KmBetweenDate(millisNow,
				millis365dayAgo, carId));
		mCostKM.setAllText(mDBA.getCost1KmBetweenDate(millisNow,
				millisAlldayAgo, carId));

		mLiters100.setHeadText("литров / 100 км");
		mLiters100.set1MText(mDBA.getRashodBetweenDate(millisNow,
				millis30dayAgo, carId));
		mLiters100.set3MText(mDBA.getRashodBetweenDate(millisNow,
				millis90dayAgo, carId));
		mLiters100.set12MText(mDBA.getRashodBetweenDate(millisNow,
				millis365dayAgo, carId));
		mLiters100.setAllText(mDBA.getRashodBetweenDate(millisNow,
				millisAlldayAgo, carId));
	}

	/**
	 * Wraps the text in a bold tag and parses it as HTML, so the widget shows it in bold.
	 */
	public Spanned Highlighter(String in) {
		return Html.fromHtml("<b>" + in + "</b>");
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		// The cursor position matches the spinner position because the spinner's adapter is backed
		// by this same cursor.
		mCursor.moveToPosition(position);
		carId = mCursor.getString(mCursor.getColumnIndex("_id"));
		drawStats();

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closing here pairs with the open in onResume; drawStats must not run again until the
		// next onResume reopens both.
		mDBA.close();
		stopManagingCursor(mCursor);
		mCursor.close();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The layout and all view references are recreated on every resume, which also resets the
		// breakdown to hidden.
		setContentView(R.layout.stats_lay);

		mDBA = new DBAdapter(this);
		mDBA.open();

		mCustom = (ImageView) findViewById(R.id.stats_button_custom_dates);
		mCustom.setOnClickListener(this);
		mCustom.setImageResource(R.drawable.custom_stats_enabled);

		ImageView help_btn = (ImageView) findViewById(R.id.stats_help_btn);
		help_btn.setOnClickListener(this);

		mCalendar = Calendar.getInstance();
		millisNow = mCalendar.getTimeInMillis();
		// Subtracting the remainder modulo 86,400,000 ms truncates the time to a whole number of
		// days since the epoch, which is UTC midnight. Adding one day and subtracting 1 ms then
		// gives 23:59:59.999 of that day.
		millisNow -= millisNow % (1000 * 60 * 60 * 24);
		millisNow += 1000 * 60 * 60 * 24;
		millisNow--;
		// offsets accumulate on mCalendar: 30, 90 and 365 days back in total
		mCalendar.add(Calendar.DATE, -30);
		millis30dayAgo = mCalendar.getTimeInMillis();
		// Period starts are truncated the same way, so each range runs from a day boundary to the
		// end of today.
		millis30dayAgo -= millis30dayAgo % (1000 * 60 * 60 * 24);
		mCalendar.add(Calendar.DATE, -60);
		millis90dayAgo = mCalendar.getTimeInMillis();
		millis90dayAgo -= millis90dayAgo % (1000 * 60 * 60 * 24);
		mCalendar.add(Calendar.DATE, -275);
		millis365dayAgo = mCalendar.getTimeInMillis();
		millis365dayAgo -= millis365dayAgo % (1000 * 60 * 60 * 24);

		mFull = (StatsNewItem) findViewById(R.id.stats_widget_full);
		mFull.setOnClickListener(this);
		mFuel = (StatsNewItem) findViewById(R.id.stats_widget_fuel);
		mService = (StatsNewItem) findViewById(R.id.stats_widget_service);
		mOthers = (StatsNewItem) findViewById(R.id.stats_widget_others);

		mCostKM = (StatsNewItem) findViewById(R.id.stats_widget_cost1km);
		mLiters100 = (StatsNewItem) findViewById(R.id.stats_widget_liters100km);

		mProfit = (StatsNewItem) findViewById(R.id.stats_widget_profit);
		mBalance = (StatsNewItem) findViewById(R.id.stats_widget_total);

		// The breakdown starts hidden; clicking mFull reveals it.
		mFuel.setVisibility(View.GONE);
		mService.setVisibility(View.GONE);
		mOthers.setVisibility(View.GONE);

		mCar = (Spinner) findViewById(R.id.stat_spnCar);

		mCursor = mDBA.getCars();
		startManagingCursor(mCursor);
		mAdapter = new SimpleCursorAdapter(this,
				android.R.layout.simple_spinner_item, mCursor,
				new String[] { "name" }, new int[] { android.R.id.text1 });
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCar.setAdapter(mAdapter);
		mCar.setOnItemSelectedListener(this);
		// This runs with whatever carId holds at this point; onItemSelected redraws once the
		// spinner reports a selected car.
		drawStats();

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared first because this runs before each menu display, which keeps items
		// from being duplicated. Item ids 101 and 102 are matched in onOptionsItemSelected.
		menu.clear();
		menu.add(0, 101, 0, getString(R.string.about))
				.setIcon(android.R.drawable.ic_menu_info_details);
		menu.add(0, 102, 0, getString(R.string.help)).setIcon(
				android.R.drawable.ic_menu_help);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;

		switch (item.getItemId()) {
		case 101:
			startActivity(new Intent(this, AboutActivity.class));
			ret = true;
			break;
		case 102:
			startActivity(new Intent(this, HelpActivity.class));
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The analytics session opened here is closed in onStop, so the two callbacks stay paired.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}

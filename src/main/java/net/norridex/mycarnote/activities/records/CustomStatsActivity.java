/*
 * Reports cost and profit totals for one car over a chosen date range. onResume inflates the
 * layout, sets both dates to the current time and hides the results. Pressing the get button snaps
 * the start date to local midnight and the end date to the last millisecond of its day. If the
 * start is not after the end, it then queries DBAdapter for each total and fills the rows,
 * formatting amounts through StatsActivity helpers. The car spinner's cursor is closed in onPause.
 */
package net.norridex.mycarnote.activities.records;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.TimeZone;

import com.flurry.android.FlurryAgent;

import net.norridex.mycarnote.R;
import net.norridex.mycarnote.database.DBAdapter;
import net.norridex.mycarnote.widgets.Row_txt_date;
import net.norridex.mycarnote.widgets.Row_txt_spinner;
import net.norridex.mycarnote.widgets.Row_txt_txt;

public class CustomStatsActivity extends Activity implements View.OnClickListener
{

	Row_txt_spinner mCar;
	Row_txt_date mOld;
	Row_txt_date mNew;
	Row_txt_txt mFuel, mService, mKM, mRashod, mBalance, mProfit, mOthers,
			mAll;
	DBAdapter mDBA;
	ImageView btn;
	LinearLayout mLay;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Inflating here rather than in onCreate means every resume starts from a fresh layout:
		// dates reset to now and results hidden.
		setContentView(R.layout.custom_stats_lay);

		mLay = (LinearLayout) findViewById(R.id.custom_stats_lay);
		mAll = (Row_txt_txt) findViewById(R.id.custom_stats_all);
		mAll.setTextLabel("Общие:");
		mFuel = (Row_txt_txt) findViewById(R.id.custom_stats_fuel);
		mFuel.setTextLabel("Топливо:");
		mService = (Row_txt_txt) findViewById(R.id.custom_stats_service);
		mService.setTextLabel("Сервис:");
		mKM = (Row_txt_txt) findViewById(R.id.custom_stats_kmcost);
		mKM.setTextLabel("Стоимость км:");
		mRashod = (Row_txt_txt) findViewById(R.id.custom_stats_rashod);
		mRashod.setTextLabel("Расход:");
		mBalance = (Row_txt_txt) findViewById(R.id.custom_stats_balance);
		mBalance.setTextLabel("Итог:");
		mProfit = (Row_txt_txt) findViewById(R.id.custom_stats_profit);
		mProfit.setTextLabel("Доходы:");
		mOthers = (Row_txt_txt) findViewById(R.id.custom_stats_others);
		mOthers.setTextLabel("Прочее:");

		mCar = (Row_txt_spinner) findViewById(R.id.custom_stats_car);
		mCar.setTextViewText("Машина:");

		mOld = (Row_txt_date) findViewById(R.id.custom_stats_old_date);
		mOld.setTextViewText("Начальная дата:");
		mOld.setCurrentTime();

		mNew = (Row_txt_date) findViewById(R.id.custom_stats_new_date);
		mNew.setTextViewText("Конечная дата:");
		mNew.setCurrentTime();

		btn = (ImageView) findViewById(R.id.custom_stats_get);
		btn.setOnClickListener(this);

		// INVISIBLE keeps the space for the results while they stay hidden until a valid range is
		// queried.
		mLay.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Pairs with the spinner set up by the layout inflated in onResume.
		mCar.closeCursor();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.custom_stats_get:

			// start of the first day .. last millisecond of the last day, in local time
			long old = mOld.getMillis();
			// Adding the zone offset turns UTC millis into local wall-clock millis, and the
			// remainder modulo one day is the time since local midnight. Example at UTC+3, with
			// old at 09:00 UTC (12:00 local): (9h + 3h) % 24h = 12h, and 09:00 − 12h = 21:00 UTC
			// on the day before, which is 00:00 local.
			long sinceMidnight = (old + TimeZone.getDefault().getOffset(old)) % 86400000;
			old = old - sinceMidnight;

			long _new = mNew.getMillis();
			sinceMidnight = (_new + TimeZone.getDefault().getOffset(_new)) % 86400000;
			_new = _new - sinceMidnight;
			// Adding one day minus 1 ms makes the whole end day inclusive; the same start and end
			// day gives a window of 24h minus 1 ms.
			_new += 86400000 - 1;

			Double full, profit;

			// After snapping, dates on the same day always pass. Example: start on day D+1 and end
			// on day D gives old = D+1 00:00 and _new = D 23:59:59.999, so the toast is shown.
			if (old <= _new)
			{

				mDBA = new DBAdapter(getApplicationContext());
				mDBA.open();

				mLay.setVisibility(View.VISIBLE);

				// Each query takes the end bound first, then the start bound, then the car id from
				// the spinner.
				full = mDBA.getFullCostBetweenDate(_new, old, mCar.getCarID());
				profit = mDBA
						.getProfitBetweenDate(_new, old, mCar.getCarID());

				// profit and full are each queried once and reused for their own rows and for the
				// balance below.
				mProfit.setTextText(StatsActivity.formatAmountOrNA(profit));
				mAll.setTextText(StatsActivity.formatAmountOrNA(full));
				mFuel.setTextText(StatsActivity.formatAmountOrNA(mDBA.getFuelCostBetweenDate(_new, old,
						mCar.getCarID())));
				mService.setTextText(StatsActivity.formatAmountOrNA(mDBA.getServiceCostBetweenDate(_new,
						old, mCar.getCarID())));
				// The per-km and mRashod values are set as returned, without formatAmountOrNA.
				mKM.setTextText(mDBA.getCost1KmBetweenDate(_new, old,
						mCar.getCarID()));
				mRashod.setTextText(mDBA.getRashodBetweenDate(_new, old,
						mCar.getCarID()));
				mOthers.setTextText(StatsActivity.formatAmountOrNA(mDBA.getOthersCostBetweenDate(_new, old,
						mCar.getCarID())));

				mBalance.setTextText(StatsActivity.formatBalance(profit, full));

				mDBA.close();

			}
			else
			{
				// The results area keeps whatever it last showed.
				Toast.makeText(
						getApplicationContext(),
						"Начальная дата не может быть позже конечной даты",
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

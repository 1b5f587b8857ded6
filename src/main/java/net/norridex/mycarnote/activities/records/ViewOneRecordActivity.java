/*
 * Shows one saved record, read by id, as a read-only screen with back, edit and delete buttons.
 * The id comes from the launching intent in onCreate. onResume then opens the database, reads the
 * record, closes the database and builds the whole layout. The record's type selects the row
 * labels, which values are formatted and which rows are removed. The delete dialog reuses the
 * DBAdapter that onResume created, so onResume must have run before any click.
 */
package net.norridex.mycarnote.activities.records;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import net.norridex.mycarnote.R;
import net.norridex.mycarnote.TimeBuilder;
import net.norridex.mycarnote.activities.BaseActivity;
import net.norridex.mycarnote.database.DBAdapter;
import net.norridex.mycarnote.items.Record;
import net.norridex.mycarnote.widgets.Row_txt_txt;

public class ViewOneRecordActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Intent extra key for the record id, read in onCreate. Its value is the same "id" literal
	 * that onClick passes to the edit screen.
	 */
	public static final String EXT_ID = "id";
	
	/**
	 * Stays -1 until onCreate reads the extra. Bundle.getInt returns 0 when the key is absent.
	 */
	public int record_id = -1;


	DBAdapter mDBA;


	ImageView imgBack;
	ImageView imgDelete;
	ImageView imgEdit;


	Context ctx;
	private LayoutInflater inflater;
	private View root;

	
	/**
	 * Mode read from the "fuel_pref" preference for fuel records only. It decides which one of the
	 * three money and volume rows is hidden.
	 */
	protected int mPrefFuel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle b = getIntent().getExtras();
		record_id = b.getInt(EXT_ID);
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// The layout is inflated again on every resume, not once in onCreate. Returning from the
		// edit screen therefore shows the updated record.
		mDBA = new DBAdapter(getApplicationContext());
		mDBA.open();
		Record rec = mDBA.getRecord(record_id);

		
		// The connection is closed as soon as the record is read. The delete handler opens it
		// again itself.
		mDBA.close();


		// A null record ends the activity with a toast instead of showing an empty layout.
		if (rec!=null)
		{
			
			

			inflater = LayoutInflater.from(this);
			
			// Inflated with no parent; setContentView at the end attaches it once every row is
			// filled and pruned.
			root = inflater.inflate(R.layout.view_one_rec_act, null);

			imgBack = (ImageView) root.findViewById(R.id.view_rec_BackImg);
			imgBack.setOnClickListener(this);
			
			imgDelete = (ImageView) root.findViewById(R.id.view_rec_DeleteImg);
			imgDelete.setOnClickListener(this);
			
			imgEdit = (ImageView) root.findViewById(R.id.view_rec_ChangeImg);
			imgEdit.setOnClickListener(this);
			
			Row_txt_txt mCar = (Row_txt_txt) root.findViewById(R.id.view_record_car);
			Row_txt_txt mStation = (Row_txt_txt) root.findViewById(R.id.view_record_station);
			Row_txt_txt mDateTime = (Row_txt_txt) root.findViewById(R.id.view_record_datetime);
			Row_txt_txt mDetail = (Row_txt_txt) root.findViewById(R.id.view_record_detail);
			Row_txt_txt mLiters = (Row_txt_txt) root.findViewById(R.id.view_record_liters);
			Row_txt_txt mPrice = (Row_txt_txt) root.findViewById(R.id.view_record_priceLD);
			Row_txt_txt mFullCost = (Row_txt_txt) root.findViewById(R.id.view_record_full_cost);
			Row_txt_txt mOdometer = (Row_txt_txt) root.findViewById(R.id.view_record_odometer);
			Row_txt_txt mComment = (Row_txt_txt) root.findViewById(R.id.view_record_comment);		

			mCar.setTextLabel("Машина:");
			mDateTime.setTextLabel("Когда:");
			mComment.setTextLabel("Комментарий:");
			mOdometer.setTextLabel("Одометр: ");
		    
			TimeBuilder tb = new TimeBuilder(getApplicationContext());
		    
			// TimeBuilder turns the stored rec.time into display text. What the true flag does is
			// defined there.
			mDateTime.setTextText(tb.getDateTime(rec.time, true));
		    
		    // Each case sets its own labels and texts, then detaches the rows that do not apply.
		    // Any type other than 1 to 4 keeps the layout's default labels and fills only car,
		    // date and the odometer label.
		    switch (rec.type)
		    {
		    	case 1: // FUEL
		    		
		    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		    		// If the preference was never set, the default "1" is used, and the liters row
		    		// is hidden below.
		    		mPrefFuel = Integer.parseInt(prefs.getString("fuel_pref", "1"));
		    		
		    		mStation.setTextLabel("Заправка:");
		    		mPrice.setTextLabel("Цена (руб./л):");
		    		mFullCost.setTextLabel("Полная стоим.:");
		    		mLiters.setTextLabel("Литры:");
		    		mDetail.setTextLabel("Тип топлива:");
		    		
		    		mCar.setTextText(rec.car_name);
		    		mComment.setTextText(rec.comment);
		    		mDetail.setTextText(rec.detail_name);
		    		mStation.setTextText(rec.service_name);
		    		
		    	    try
		    	    {
		    	    	// The format string is built from DBAdapter.numberAfterPoint. With a value
		    	    	// of 2 and a stored price "45.5", "%.2f" gives "45.50", using the default
		    	    	// locale's decimal separator. A stored text that is not a number shows the
		    	    	// error text on that row instead.
		    	    	mPrice.setTextText(String.format("%."+DBAdapter.numberAfterPoint+"f", Float.parseFloat(rec.price)));    	
		    	    }
		    	    catch (NumberFormatException e)
		    	    {
		    	    	mPrice.setTextText("Ошибка базы данных"); 
		    	    	e.printStackTrace();
		    	    }
		    	    
		    	    try
		    	    {
		    	    	mFullCost.setTextText(String.format("%."+DBAdapter.numberAfterPoint+"f", Float.parseFloat(rec.cost)));
		    	    }
		    	    catch (NumberFormatException e)
		    	    {
		    	    	mFullCost.setTextText("Ошибка базы данных"); 
		    	    	e.printStackTrace();
		    	    }
		    		
		    	    try
		    	    {
		    	    	mLiters.setTextText(String.format("%."+DBAdapter.numberAfterPoint+"f", Float.parseFloat(rec.liters)));
		    	    }
		    	    catch (NumberFormatException e)
		    	    {
		    	    	mLiters.setTextText("Ошибка базы данных");
		    	    	e.printStackTrace();
		    	    }
		    		
		    		
		    		// The odometer is shown as stored, without number formatting.
		    		mOdometer.setTextText(rec.odometer); 
		    			    	
		    		// Exactly one row is detached. Value 1 removes liters, 3 removes full cost,
		    		// and any other value removes price. Removing the view from its parent hides
		    		// the row and frees its space.
		    		if (mPrefFuel == 1)
		    		{
		    			// Убираем Литры
		    			((ViewManager)mLiters.getParent()).removeView(mLiters);
		    		} else if (mPrefFuel == 3)
		    		{
		    			((ViewManager)mFullCost.getParent()).removeView(mFullCost);
		    		}
		    		else
		    		{
		    			// у цены нужно убрать parent
		    			((ViewManager)mPrice.getParent()).removeView(mPrice);
		    		}
		    	    
		    		break;
		    	// For this type the full-cost row shows work_price, not cost, under the work-cost
		    	// label.
		    	case 2: // MAINTENCE
		    		mStation.setTextLabel("Сервис:");
		    		mPrice.setTextLabel("Стоим. детали:");
		    		mFullCost.setTextLabel("Стоим. работы:");
		    		mDetail.setTextLabel("Деталь:");
		    		
		    		mCar.setTextText(rec.car_name);
		    		mComment.setTextText(rec.comment);
		    		mDetail.setTextText(rec.detail_name);
		    		mStation.setTextText(rec.service_name);
		    	    		    		
		    	    try
		    	    {
		    	    	mPrice.setTextText(String.format("%."+DBAdapter.numberAfterPoint+"f", Float.parseFloat(rec.price)));    	
		    	    }
		    	    catch (NumberFormatException e)
		    	    {
		    	    	mPrice.setTextText("Ошибка базы данных"); 
		    	    	e.printStackTrace();
		    	    }
		    	    
		    	    try
		    	    {
		    	    	mFullCost.setTextText(String.format("%."+DBAdapter.numberAfterPoint+"f", Float.parseFloat(rec.work_price)));    	
		    	    }
		    	    catch (NumberFormatException e)
		    	    {
		    	    	mFullCost.setTextText("Ошибка базы данных"); 
		    	    	e.printStackTrace();
		    	    }
		    		mOdometer.setTextText(rec.odometer); 
		    		
		    		((ViewManager)mLiters.getParent()).removeView(mLiters);
		    		break;
		    	// Expense records show only the full cost, so both the price and liters rows are
		    	// detached.
		    	case 3: // EXPENSE
		    		mStation.setTextLabel("Где:");
		    		mFullCost.setTextLabel("Полная стоим.:");
		    		mDetail.setTextLabel("Тип:");
		    		
		    		mCar.setTextText(rec.car_name);
		    		mComment.setTextText(rec.comment);
		    		mDetail.setTextText(rec.detail_name);
		    		mStation.setTextText(rec.service_name);
		    		
		    	    try
		    	    {
		    	    	mFullCost.setTextText(String.format("%."+DBAdapter.numberAfterPoint+"f", Float.parseFloat(rec.cost)));
		    	    }
		    	    catch (NumberFormatException e)
		    	    {
		    	    	mFullCost.setTextText("Ошибка базы данных"); 
		    	    	e.printStackTrace();
		    	    }
		    		
		    		mOdometer.setTextText(rec.odometer); 


		    		// У цены нужно убрать parent
		    		((ViewManager)mPrice.getParent()).removeView(mPrice);
		    		((ViewManager)mLiters.getParent()).removeView(mLiters);
		    	    
		    		break;
		    	// Income records never set a station text, and the station row is detached along
		    	// with price and liters.
		    	case 4: // INCOME
		    		mStation.setTextLabel("Где:");
		    		mFullCost.setTextLabel("Сумма:");
		    		mDetail.setTextLabel("Тип:");
		    		
		    		mCar.setTextText(rec.car_name);
		    		mComment.setTextText(rec.comment);
		    		mDetail.setTextText(rec.detail_name);
		    		
		    	    try
		    	    {
		    	    	mFullCost.setTextText(String.format("%."+DBAdapter.numberAfterPoint+"f", Float.parseFloat(rec.cost)));
		    	    }
		    	    catch (NumberFormatException e)
		    	    {
		    	    	mFullCost.setTextText("Ошибка базы данных"); 
		    	    	e.printStackTrace();
		    	    }
		    		
		    		mOdometer.setTextText(rec.odometer); 

		    		// у цены нужно убрать parent
		    		((ViewManager)mPrice.getParent()).removeView(mPrice);
		    		((ViewManager)mStation.getParent()).removeView(mStation);
		    		((ViewManager)mLiters.getParent()).removeView(mLiters);
		    		
		    		break;
		    }
		    
		   
		    
		    
			// Shown only after the switch, so the user never sees rows that are about to be
			// removed.
			setContentView(root);
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Ошибка чтения записи", Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.view_rec_ChangeImg:



				// mPD is shown before starting the edit screen; this class never dismisses it.
				mPD.show();

				Intent intent = new Intent();
				intent.setClass(this, EditOneRecordActivity.class);
				// Passes the same id so the edit screen opens the record shown here.
				intent.putExtra("id", record_id);
				startActivity(intent);
				
				
				break;
			case R.id.view_rec_DeleteImg:

				AlertDialog.Builder b = new AlertDialog.Builder(this);
				b.setTitle("Вы уверены ?");
				
				// The deletion runs only on the positive button. Cancel does nothing and leaves
				// the screen open.
				b.setPositiveButton("ОК",new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// mDBA was created in onResume and closed there, so it is reopened just
						// for this delete.
						mDBA.open();
						mDBA.deleteRecord(record_id);
						mDBA.close();

						// Closes the view screen, because the record it showed no longer exists.
						finish();
						
					}
				});
				
				b.setNegativeButton("Отмена",new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Отмена	
					}
				});
				
				b.show();
				
				break;
			case R.id.view_rec_BackImg:
				finish();
				break;
		}
		
	}

	@Override
	public void onStart() {
	    super.onStart();
	    // The analytics session is tied to onStart/onStop so that it covers only the time this
	    // screen is visible.
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	 
	@Override
	public void onStop() {
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	}

}

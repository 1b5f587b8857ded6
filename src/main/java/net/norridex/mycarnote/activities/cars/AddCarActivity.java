/*
 * Collects the details of a new car from a form of labelled row widgets and stores them through
 * DBAdapter as one Car record. onCreate finds each row, sets its label and attaches the input
 * filters for price, VIN and odometer. The OK button leads to saveCarToBase, which copies every
 * row into a Car, rejects an empty name or a name that already exists, and closes the screen once
 * an insert has been attempted. The options menu opens the About and Help screens, and onStart and
 * onStop open and close a Flurry analytics session.
 */
package net.norridex.mycarnote.activities.cars;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import net.norridex.mycarnote.R;
import net.norridex.mycarnote.activities.AboutActivity;
import net.norridex.mycarnote.activities.HelpActivity;
import net.norridex.mycarnote.database.DBAdapter;
import net.norridex.mycarnote.items.Car;
import net.norridex.mycarnote.widgets.Row_comment;
import net.norridex.mycarnote.widgets.Row_txt_date;
import net.norridex.mycarnote.widgets.Row_txt_edittxt;

public class AddCarActivity extends Activity implements View.OnClickListener {
	/**
	 * Form rows for the text fields. Each is looked up once in onCreate and read again in
	 * saveCarToBase, so the view ids in add_car_lay must match these casts.
	 */
	private Row_txt_edittxt mRTname,mRTmaker, mRTmodel,mRTengine,mRTprice, mRTcolor,mRTvin,mRTbody,mRTodometer;
	/**
	 * Date rows supply both display text through getButtonText and a millisecond value through
	 * getMillis, and the Car stores both.
	 */
	private Row_txt_date mRTdate,mRTdatebuy;
	private Row_comment mRTcomment;
	private ImageView mOkBtn,mCancelBtn;
	

	   /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	    	
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.add_car_lay);
	        mRTname = (Row_txt_edittxt) findViewById(R.id.add_car_name);
			mRTname.setTextViewText(getString(R.string.nameC)); 
			// Only the name row is marked required, and saveCarToBase enforces this by refusing an
			// empty name.
			mRTname.setRequred();
			
			mRTcomment = (Row_comment) findViewById(R.id.add_car_comment);
			mRTcomment.setTextViewText(getString(R.string.comment)); 
			
	    	mRTmaker = (Row_txt_edittxt) findViewById(R.id.add_car_maker);
	    	mRTmaker.setTextViewText(getString(R.string.makeC)); 
	    	
	    	mRTmodel = (Row_txt_edittxt) findViewById(R.id.add_car_model);
	    	mRTmodel.setTextViewText(getString(R.string.modelC));
	    	
	    	mRTdate = (Row_txt_date) findViewById(R.id.add_car_date);
	    	mRTdate.setTextViewText(getString(R.string.yearC));
	    	
	    	mRTdatebuy = (Row_txt_date) findViewById(R.id.add_car_date_buy);
	    	mRTdatebuy.setTextViewText(getString(R.string.yearbuy));
	    	
	    	mRTengine = (Row_txt_edittxt) findViewById(R.id.add_car_engine);
	    	mRTengine.setTextViewText(getString(R.string.engineC));
	    	
	    	mRTprice = (Row_txt_edittxt) findViewById(R.id.add_car_price);
	    	mRTprice.setTextViewText(getString(R.string.priceC));
	    	// Price, VIN and odometer rows get input filters here, so their values reach the Car
	    	// already limited by those filters.
	    	mRTprice.setPriceInputFilter();
	    	
	    	mRTcolor = (Row_txt_edittxt) findViewById(R.id.add_car_color);
	    	mRTcolor.setTextViewText(getString(R.string.colorC));
	    	
	    	mRTvin = (Row_txt_edittxt) findViewById(R.id.add_car_vin);
	    	mRTvin.setTextViewText(getString(R.string.vincodeC));
	    	mRTvin.setVinInputFilter();
	    	
	    	mRTbody = (Row_txt_edittxt) findViewById(R.id.add_car_bodystyle);
	    	mRTbody.setTextViewText(getString(R.string.bodystyleC));
	    	
	    	mRTodometer = (Row_txt_edittxt) findViewById(R.id.add_car_start_odometer);
	    	mRTodometer.setTextViewText(getString(R.string.odometer));
	    	mRTodometer.setOdometerInputFilter();
    	  	
	    	mOkBtn = (ImageView) findViewById(R.id.add_car_OkButton);
			// Both image buttons share this activity as their listener, and onClick tells them
			// apart by view id.
			mOkBtn.setOnClickListener(this);
	    	
	    	mCancelBtn = (ImageView) findViewById(R.id.add_car_CancelButton);
	    	mCancelBtn.setOnClickListener(this);
			
	    }

		public void onClick(View v) {
			
			switch (v.getId()) {
			
			case R.id.add_car_OkButton: 
				saveCarToBase();
				break;
				
			case R.id.add_car_CancelButton:
				// Cancel leaves the form without touching the database.
				finish();
				break;
		}
		
		}
		
	/**
	 * Builds a Car from the current form and inserts it. An empty name shows a toast and keeps the
	 * form open. A name that existCar already finds shows a duplicate-name toast and also keeps
	 * the form open. Otherwise addCar runs, a toast reports success or failure, and the activity
	 * finishes in either case.
	 */
	private void saveCarToBase(){
    	Car car = new Car();
    	car.name = mRTname.getEditText();
    	car.maker = mRTmaker.getEditText();
    	car.model = mRTmodel.getEditText();
    	car.date = mRTdate.getButtonText();
    	car.datebuy = mRTdatebuy.getButtonText();
    	car.engine = mRTengine.getEditText();
    	car.price = mRTprice.getEditText();
    	car.color = mRTcolor.getEditText();
    	car.vin = mRTvin.getEditText();
    	car.body = mRTbody.getEditText();
    	car.odometer = mRTodometer.getEditText(); 
    	// millis_buy comes from the purchase-date row and millis_start from the first date row,
    	// matching date and datebuy above. Swapping them would swap the two dates wherever they
    	// are shown later.
    	car.millis_buy = mRTdatebuy.getMillis();
    	car.millis_start = mRTdate.getMillis();
    	car.comment = mRTcomment.getComment();
    	
		// Only a zero-length name is rejected here, because the check does not trim whitespace.
		if (car.name.equals("")){
			Toast.makeText(getApplicationContext(), "Пустое имя!",Toast.LENGTH_LONG).show();
			
		} else { 
	    	
	    	// сохранения данных в БД
			DBAdapter mDBA = new DBAdapter(this);
			// The adapter is opened only after validation, and each branch below closes it before
			// leaving.
			mDBA.open();
			// Duplicates are checked by name rather than by id, so two cars can never be saved
			// under the same name from this screen.
			if (!mDBA.existCar(car.name)){
				if (mDBA.addCar(car)) {			
					Toast.makeText(getApplicationContext(), "Запись добавлена",Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(), "Запись не добавлена",Toast.LENGTH_LONG).show();
				}
				mDBA.close();

				// finish runs even after a failed insert, so the user goes back with only the
				// toast as feedback.
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "Машина с таким именем уже существует",Toast.LENGTH_LONG).show();
				mDBA.close();
			}
		}
    }
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on every prepare call. Clearing it first stops the About and Help
		// items from being added again each time the menu opens.
		menu.clear();
		menu.add(0, 101, 0, getString(R.string.about)).setIcon(android.R.drawable.ic_menu_info_details);
		menu.add(0, 102, 0, getString(R.string.help)).setIcon(android.R.drawable.ic_menu_help);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids 101 and 102 match the items added in onPrepareOptionsMenu, and any other item falls
		// through to the superclass.
		boolean b = true;
		
		switch (item.getItemId()) {
		
		case 101:
			startActivity(new Intent(this, AboutActivity.class));
			break;
			
		case 102:
			startActivity(new Intent(this, HelpActivity.class));
			break;
			
		default:
			b = super.onOptionsItemSelected(item);
		}
		return b;
		
	}
   public void onStart(){
        super.onStart();
        // The session is opened in onStart and ended in onStop, so it covers the time the screen
        // is visible.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
    public void onStop(){
        super.onStop();
        FlurryAgent.onEndSession(this);
    }	
}

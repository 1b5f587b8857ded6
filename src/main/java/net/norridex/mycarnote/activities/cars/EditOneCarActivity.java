/*
 * Edits one stored car, chosen by the id passed in the launching Intent. onCreate reads the id and
 * wires up the back and save buttons. onResume reloads the Car from DBAdapter every time the
 * screen comes to the front and fills every row widget, or finishes with a toast if no car has
 * that id. Saving copies the rows back into the same Car object and calls saveCar, checking for a
 * duplicate name only when the name was changed. The loaded car and its original name are kept in
 * fields between onResume and onClick.
 */
package net.norridex.mycarnote.activities.cars;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import net.norridex.mycarnote.R;
import net.norridex.mycarnote.database.DBAdapter;
import net.norridex.mycarnote.items.Car;
import net.norridex.mycarnote.widgets.Row_comment;
import net.norridex.mycarnote.widgets.Row_txt_date;
import net.norridex.mycarnote.widgets.Row_txt_edittxt;

public class EditOneCarActivity extends Activity implements View.OnClickListener{
	/**
	 * Intent extra key for the car id. ViewOneCarActivity puts the id under this key with
	 * putExtra.
	 */
	public static final String EXT_ID = "id";
	/**
	 * Stays -1 until onCreate reads the extra.
	 */
	public int car_id = -1;
	ImageView imgBack, imgEdit;
	Row_txt_edittxt mName, mMaker, mModel, mEngine,mPrice, mColor,mVin,mBody,mOdometer;
	Row_txt_date mDate,mDateBuy;
	Row_comment mComment;
	/**
	 * Created in onResume and reused in onClick, which opens and closes it around each write.
	 */
	DBAdapter mDBA;
	Car car;
	/**
	 * The car's name as loaded, used to tell a rename apart from an unchanged name when saving.
	 */
	private String nameOfCar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_one_car_act);
		// getExtras() must not be null, so this activity has to be started with an extras bundle.
		// If the EXT_ID key is absent, getInt returns 0.
		car_id = getIntent().getExtras().getInt(EXT_ID);
		imgBack = (ImageView) findViewById(R.id.edit_car_BackImg);
		imgBack.setOnClickListener(this);
		imgEdit = (ImageView) findViewById(R.id.edit_car_ChangeImg);
		imgEdit.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Because the car is read here rather than in onCreate, the form is refilled from the
		// database whenever the screen returns, which replaces any unsaved edits.
		mDBA = new DBAdapter(getApplicationContext());	
		mDBA.open();
		// A null result means no car matched car_id, and the else branch handles that case.
		car =   mDBA.getCar(car_id);
		mDBA.close();
		if (car != null) {

			nameOfCar = car.name;

			mName = (Row_txt_edittxt) findViewById(R.id.edit_car_name);
			mName.setRequred();

			mMaker = (Row_txt_edittxt) findViewById(R.id.edit_car_maker);

			mModel = (Row_txt_edittxt) findViewById(R.id.edit_car_model);

			mDate = (Row_txt_date) findViewById(R.id.edit_car_date);
			
			mDateBuy = (Row_txt_date) findViewById(R.id.edit_car_date_buy);

			mEngine = (Row_txt_edittxt) findViewById(R.id.edit_car_engine);

			mPrice = (Row_txt_edittxt) findViewById(R.id.edit_car_price);
			mPrice.setPriceInputFilter();

			mColor = (Row_txt_edittxt) findViewById(R.id.edit_car_color);

			mVin = (Row_txt_edittxt) findViewById(R.id.edit_car_vin);
			mVin.setVinInputFilter();
			
			mBody = (Row_txt_edittxt) findViewById(R.id.edit_car_bodystyle);

			mOdometer = (Row_txt_edittxt) findViewById(R.id.edit_car_start_odometer);
			mOdometer.setOdometerInputFilter();
			
			mComment = (Row_comment) findViewById(R.id.edit_car_comment);

			mName.setTextViewText(getString(R.string.nameC));
			mMaker.setTextViewText(getString(R.string.makeC));
			mModel.setTextViewText(getString(R.string.modelC));
			mDate.setTextViewText(getString(R.string.yearC));
			mDateBuy.setTextViewText(getString(R.string.yearbuy));
			mEngine.setTextViewText(getString(R.string.engineC));
			mPrice.setTextViewText(getString(R.string.priceC));
			mColor.setTextViewText(getString(R.string.colorC));
			mVin.setTextViewText(getString(R.string.vincodeC));
			mBody.setTextViewText(getString(R.string.bodystyleC));
			mOdometer.setTextViewText(getString(R.string.odometer));
			mComment.setTextViewText(getString(R.string.comment));

			// Date rows are filled from millis_start and millis_buy, not from the date strings,
			// and onClick reads both the text and the millis back from these rows.
			mName.setTextEditText(car.name);
			mMaker.setTextEditText(car.maker);
			mModel.setTextEditText(car.model);
			mDate.setMillis(car.millis_start);
			mDateBuy.setMillis(car.millis_buy);
			mEngine.setTextEditText(car.engine);
			mPrice.setTextEditText(car.price);
			mColor.setTextEditText(car.color);
			mVin.setTextEditText(car.vin);
			mBody.setTextEditText(car.body);
			mOdometer.setTextEditText(car.odometer);
			mComment.setTextEditText(car.comment);

		} else {

			Toast.makeText(getApplicationContext(), "Такой машины нет?",Toast.LENGTH_LONG).show();
			finish();
		}
	}

	public void onClick(View v) {
		switch(v.getId()){
			case(R.id.edit_car_ChangeImg): {
				// The Car loaded in onResume is reused, so any field not assigned here keeps the
				// value read from the database.
				car.name = mName.getEditText();
				car.maker = mMaker.getEditText();
				car.model = mModel.getEditText();
				car.date = mDate.getButtonText();
				car.datebuy = mDateBuy.getButtonText();
				car.engine = mEngine.getEditText();
				car.price = mPrice.getEditText();
				car.color = mColor.getEditText();
				car.vin = mVin.getEditText();
				car.body = mBody.getEditText();
				car.odometer = mOdometer.getEditText();
				car.millis_buy = mDateBuy.getMillis();
				car.millis_start = mDate.getMillis();
				car.comment = mComment.getComment();
				
				if (car.name.equals("")){
					Toast.makeText(getApplicationContext(), "Пустое имя!",Toast.LENGTH_LONG).show();
				} else if(car.name.equals(nameOfCar)) {
					mDBA.open();
					if(mDBA.saveCar(car)){
						Toast.makeText(getApplicationContext(), "Запись обновлена",Toast.LENGTH_LONG).show();
						// The screen closes only after a successful update. On failure it stays
						// open with the edits intact.
						finish();
					}else {
						Toast.makeText(getApplicationContext(), "Ошибка при обновлении",Toast.LENGTH_LONG).show();
					}
					mDBA.close();
				} else {
					
					mDBA.open();
					// When the car is renamed, the new name must not already belong to any car
					// before saving.
					if (!mDBA.existCar(car.name)){
						if(mDBA.saveCar(car)){
							Toast.makeText(getApplicationContext(), "Запись обновлена",Toast.LENGTH_LONG).show();
							finish();
						}else {
							Toast.makeText(getApplicationContext(), "Ошибка при обновлении",Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "Машина с таким именем уже существует",Toast.LENGTH_LONG).show();
					}	
					mDBA.close();
				}
				break;
			}
			case(R.id.edit_car_BackImg):{
				finish();
				break;
			}
			
 
		}
	}
	
	   public void onStart(){
	        super.onStart();
	        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	    }
	    public void onStop(){
	        super.onStop();
	        FlurryAgent.onEndSession(this);
	    }

}

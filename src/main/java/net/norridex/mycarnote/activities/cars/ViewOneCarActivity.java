/*
 * Shows one stored car read-only and offers back, delete and edit actions for it. The car id
 * arrives as an Intent extra in onCreate. onResume reloads the Car through DBAdapter and fills
 * each labelled text row, formatting the two stored millisecond dates with TimeBuilder, or
 * finishes with a toast if the car cannot be read. Delete asks for confirmation and then removes
 * the car together with its records. Edit starts EditOneCarActivity with the same id, and
 * returning to this screen runs onResume again, so the edited values appear.
 */
package net.norridex.mycarnote.activities.cars;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import net.norridex.mycarnote.R;
import net.norridex.mycarnote.TimeBuilder;
import net.norridex.mycarnote.activities.BaseActivity;
import net.norridex.mycarnote.database.DBAdapter;
import net.norridex.mycarnote.items.Car;
import net.norridex.mycarnote.widgets.Row_txt_txt;

public class ViewOneCarActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Intent extra key for the id of the car to show.
	 */
	public static final String EXT_ID = "id";
	public int car_id = -1;
	ImageView imgBack, imgDelete, imgEdit;
	/**
	 * Created in onResume and reopened by the delete confirmation, so deleting relies on onResume
	 * having already run.
	 */
	DBAdapter mDBA;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_one_car_act);
		// Requires an extras bundle on the launching Intent. If the key is absent, getInt gives 0.
		car_id = getIntent().getExtras().getInt(EXT_ID);
		imgBack = (ImageView)findViewById(R.id.view_car_BackImg);
		imgBack.setOnClickListener(this);
		imgDelete = (ImageView) findViewById(R.id.view_car_DeleteImg);
		imgDelete.setOnClickListener(this);
		imgEdit = (ImageView) findViewById(R.id.view_car_ChangeImg);
		imgEdit.setOnClickListener(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Loading here rather than in onCreate keeps the displayed values current after returning
		// from the edit screen.
		mDBA = new DBAdapter(getApplicationContext());	
		mDBA.open();
		Car car = mDBA.getCar(car_id);
		mDBA.close();
		if (car != null) {

			Row_txt_txt mName = (Row_txt_txt) findViewById(R.id.view_car_name);
			Row_txt_txt mMaker = (Row_txt_txt) findViewById(R.id.view_car_maker);
			Row_txt_txt mModel = (Row_txt_txt) findViewById(R.id.view_car_model);
			Row_txt_txt mDate = (Row_txt_txt) findViewById(R.id.view_car_date);
			Row_txt_txt mDateBuy = (Row_txt_txt) findViewById(R.id.view_car_date_buy);			
			Row_txt_txt mEngine = (Row_txt_txt) findViewById(R.id.view_car_engine);
			Row_txt_txt mPrice = (Row_txt_txt) findViewById(R.id.view_car_price);
			Row_txt_txt mColor = (Row_txt_txt) findViewById(R.id.view_car_color);
			Row_txt_txt mVin = (Row_txt_txt) findViewById(R.id.view_car_vin);
			Row_txt_txt mBody = (Row_txt_txt) findViewById(R.id.view_car_bodystyle);	
			Row_txt_txt mOdometer = (Row_txt_txt) findViewById(R.id.view_car_start_odometer);
			Row_txt_txt mComment = (Row_txt_txt) findViewById(R.id.view_car_comment);

			mName.setTextLabel(getString(R.string.nameC));
			mMaker.setTextLabel(getString(R.string.makeC));
			mModel.setTextLabel(getString(R.string.modelC));
			mDate.setTextLabel(getString(R.string.yearC));
			mDateBuy.setTextLabel(getString(R.string.yearbuy));
			mEngine.setTextLabel(getString(R.string.engineC));
			mPrice.setTextLabel(getString(R.string.priceC));
			mColor.setTextLabel(getString(R.string.colorC));
			mVin.setTextLabel(getString(R.string.vincodeC));
			mBody.setTextLabel(getString(R.string.bodystyleC));
			mOdometer.setTextLabel(getString(R.string.odometer));
			mComment.setTextLabel(getString(R.string.comment));
			
			TimeBuilder tb = new TimeBuilder(getApplicationContext());
			mName.setTextText(car.name);
			mMaker.setTextText(car.maker);
			mModel.setTextText(car.model);
			// Both dates are shown from millis_start and millis_buy as formatted by TimeBuilder,
			// not from the stored date strings.
			mDate.setTextText(tb.getDateTimeToAllRec(car.millis_start, false));
			mDateBuy.setTextText(tb.getDateTimeToAllRec(car.millis_buy, false));
			mEngine.setTextText(car.engine);
			mPrice.setTextText(car.price);
			mColor.setTextText(car.color);
			mVin.setTextText(car.vin);
			mBody.setTextText(car.body);
			mOdometer.setTextText(car.odometer);
			mComment.setTextText(car.comment);

		} else {

			Toast.makeText(getApplicationContext(), "Ошибка чтения записи",
					Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	

	public void onClick(View v) {

		switch (v.getId()) {

		case (R.id.view_car_BackImg): {

			finish();
			break;
		}
		case (R.id.view_car_DeleteImg): {
			AlertDialog.Builder b = new AlertDialog.Builder(this);

			// The title warns that every record for this car is deleted as well, which matches the
			// deleteCarAndRecords call below.
			b.setTitle("Вы уверены ? \n (все записи по данной машине удалятся)");
			
			b.setPositiveButton("ОК",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Runs only after confirmation. It deletes by the car_id set in
							// onCreate, then finishes because there is nothing left to show.
							mDBA.open();
							mDBA.deleteCarAndRecords(car_id);
							mDBA.close();
							finish();
						}
					});

			b.setNegativeButton("Отмена",
					new DialogInterface.OnClickListener() {
						// Cancel does nothing extra, since the dialog dismisses itself when a
						// button is pressed.
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
			b.show();
			break;
		}

		case(R.id.view_car_ChangeImg):{
			// отображение ProgressDialog
				mPD.show();
				Intent intent = new Intent();
				intent.setClass(this, EditOneCarActivity.class);
				// Uses the same key constant that the edit screen reads in its onCreate.
				intent.putExtra(EditOneCarActivity.EXT_ID, car_id);
				startActivity(intent);	
			break;
		}

	}
	}

	
    public void onStart(){
        super.onStart();
        // The analytics session is opened in onStart and closed in onStop, as in the other car
        // screens.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
    public void onStop(){
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}

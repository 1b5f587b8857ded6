/*
 * Loads one stored expense record by id, shows an edit form whose labels and visible rows depend
 * on the record type (1 to 4), and writes the edited values back to the "records" table. onCreate
 * only captures the id. onResume opens the database, reads the record, inflates a fresh layout,
 * fills the row widgets and detaches the rows the type does not use. The change button runs
 * saveRecord, which checks the required rows for the same type, computes derived amounts for fuel
 * records, updates the row by its _id and finishes; the back button just finishes. rec, the row
 * widget fields and mPrefFuel are shared between these steps, so saveRecord relies on onResume
 * having run with a readable record.
 */
package net.norridex.mycarnote.activities.records;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import net.norridex.mycarnote.R;
import net.norridex.mycarnote.TimeBuilder;
import net.norridex.mycarnote.activities.HelpActivity;
import net.norridex.mycarnote.database.DBAdapter;
import net.norridex.mycarnote.items.Record;
import net.norridex.mycarnote.widgets.Row_comment;
import net.norridex.mycarnote.widgets.Row_txt_actv;
import net.norridex.mycarnote.widgets.Row_txt_datetime;
import net.norridex.mycarnote.widgets.Row_txt_detail;
import net.norridex.mycarnote.widgets.Row_txt_edittxt;
import net.norridex.mycarnote.widgets.Row_txt_spinner;

public class EditOneRecordActivity extends Activity implements View.OnClickListener, TextWatcher {

    /**
     * Intent extra key under which the caller passes the id of the record to edit; read in
     * onCreate.
     */
    public static final String EXT_ID = "id";

    private LayoutInflater inflater;
    private View root;
    ImageView imgBack, imgEdit;

    //widgets
    private Row_txt_spinner mCar;
    private Row_txt_detail mDetail;
    private Row_txt_actv mStation;
    private Row_txt_edittxt mPrice;
    private Row_txt_edittxt mFullCost;
    private Row_txt_edittxt mOdometer;
    private Row_txt_datetime mDateTime;
    private Row_comment mComment;
    private Row_txt_edittxt mLiters;

    /**
     * Fuel input mode from the fuel_pref preference, read in onResume for type 1 records only. It
     * decides which of liters, price per unit and full cost is hidden and then computed on save: 1
     * hides liters, 3 hides full cost, any other value hides price.
     */
    protected int mPrefFuel;

    DBAdapter mDBA;
    Context ctx;

    /**
     * Id of the record being edited; -1 until onCreate replaces it with the value from the intent.
     */
    public int record_id = -1;

    /**
     * Record loaded in onResume. When the read returns null the activity finishes before the form
     * is shown, so saveRecord never runs without it.
     */
    Record rec;


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Cleared first because this runs every time the menu is about to be shown, and adding
        // without clearing would stack duplicate items.
        menu.clear();

        // Item ids 102 and 104 must match the cases handled in onOptionsItemSelected.
        menu.add(0, 102, 0, getString(R.string.help)).setIcon(
                android.R.drawable.ic_menu_help);

        menu.add(0, 104, 0, "Типы записей")
                .setIcon(android.R.drawable.ic_menu_preferences);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case 102:
                startActivity(new Intent(this, HelpActivity.class));
                break;

            case 104:
                Intent cartypes = new Intent();
                cartypes.setClass(this, ManagementActivity.class);
                // Passes the current record's type under "id_" so ManagementActivity receives it;
                // rec is the one loaded by the latest onResume.
                cartypes.putExtra("id_", rec.type);
                startActivity(cartypes);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the id is stored here. The record itself is read in onResume, so it is read again
        // every time the activity comes back to the foreground, for example after returning from
        // ManagementActivity.
        record_id = getIntent().getExtras().getInt(EXT_ID);


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.edit_rec_ChangeImg:
                saveRecord();

                break;

            case R.id.edit_rec_BackImg:
                finish();

                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        ///Reading database
        mDBA = new DBAdapter(getApplicationContext());
        mDBA.open();

        // The connection is opened just for this read and closed right after; saveRecord opens its
        // own adapter.
        rec = mDBA.getRecord(record_id);

        mDBA.close();

        /// Parse record
        if (rec != null) {
            inflater = LayoutInflater.from(this);
            // A new layout is inflated on every resume, so rows removed in an earlier pass are
            // present again and the switch below can remove a different set.
            root = inflater.inflate(R.layout.edit_one_rec_act, null);

            // create buttons
            imgBack = (ImageView) root.findViewById(R.id.edit_rec_BackImg);
            imgBack.setOnClickListener(this);

            imgEdit = (ImageView) root.findViewById(R.id.edit_rec_ChangeImg);
            imgEdit.setOnClickListener(this);

            mCar = (Row_txt_spinner) root.findViewById(R.id.edit_rec_car);

            mStation = (Row_txt_actv) root.findViewById(R.id.edit_rec_station);

            mDateTime = (Row_txt_datetime) root.findViewById(R.id.edit_rec_datetime);

            mDetail = (Row_txt_detail) root.findViewById(R.id.edit_rec_detail);

            mDetail.setTYPE(rec.type);

            mLiters = (Row_txt_edittxt) root.findViewById(R.id.edit_rec_liters);
            // Liters, price and full cost all get the price input filter; the odometer row gets
            // its own filter below.
            mLiters.setPriceInputFilter();

            mPrice = (Row_txt_edittxt) root.findViewById(R.id.edit_rec_priceLD);
            mPrice.setPriceInputFilter();

            mFullCost = (Row_txt_edittxt) root.findViewById(R.id.edit_rec_full_cost);
            mFullCost.setPriceInputFilter();

            mOdometer = (Row_txt_edittxt) root.findViewById(R.id.edit_rec_odometer);
            mOdometer.setOdometerInputFilter();

            mComment = (Row_comment) root.findViewById(R.id.edit_rec_comment);


            mCar.setTextViewText("Машина:");
            mDateTime.setTextViewText("Когда:");
            // The date button shows the stored time formatted by TimeBuilder. saveRecord treats a
            // button that still shows the input_date text as no date chosen.
            mDateTime.setButtonText(new TimeBuilder(getApplicationContext()).getDateTime(rec.time, true));

            mComment.setTextViewText("Комментарий:");
            mOdometer.setTextViewText("Одометр:");



            switch (rec.type) {
                case 1:

                    //Fuel pref
                    SharedPreferences defaultPref = PreferenceManager
                            .getDefaultSharedPreferences(this);
                    // The preference is stored as a string with default "1"; a value that is not
                    // an integer makes parseInt throw NumberFormatException.
                    mPrefFuel = Integer.parseInt(defaultPref.getString(
                            "fuel_pref", "1"));

                    mStation.setTextViewText("Заправка:");
                    mPrice.setTextViewText("Цена (руб./л):");
                    mFullCost.setTextViewText("Полная стоим.:");
                    mLiters.setTextViewText("Литры:");
                    mDetail.setTextViewText("Тип топлива:");

                    mCar.setSelection(rec.car_name);
                    mComment.setTextEditText(rec.comment);
                    mDetail.setSelection(rec.detail_name);

                    mStation.setTextEditText(rec.service_name);
                    // Amounts are kept as strings in the record. Each is parsed, formatted to
                    // DBAdapter.numberAfterPoint decimals, and any comma decimal separator from
                    // the default locale is replaced by a dot, so the field holds text that
                    // Double.valueOf in saveRecord can parse. Example: with two decimals in a
                    // comma locale, "12.5" formats to "12,50" and is shown as "12.50".
                    mPrice.setTextEditText(String.format("%." + DBAdapter.numberAfterPoint + "f",
                            Float.parseFloat(rec.price)).replace(",", "."));
                    mFullCost.setTextEditText(String.format("%." + DBAdapter.numberAfterPoint + "f",
                            Float.parseFloat(rec.cost)).replace(",", "."));
                    mLiters.setTextEditText(String.format("%." + DBAdapter.numberAfterPoint + "f",
                            Float.parseFloat(rec.liters)).replace(",", "."));
                    mOdometer.setTextEditText(rec.odometer);

                    // Removing a row only detaches it from the layout. The widget field still
                    // refers to it and keeps the value filled in above.
                    if (mPrefFuel == 1) {
                        //удаляем поле литры
                        ((ViewManager) mLiters.getParent()).removeView(mLiters);
                    } else if (mPrefFuel == 3) {
                        //удаляем поле полная цена
                        ((ViewManager) mFullCost.getParent()).removeView(mFullCost);
                    } else {
                        //удаляем поле цена за л
                        ((ViewManager) mPrice.getParent()).removeView(mPrice);
                    }
                    break;

                // Service record: the price row holds the part cost, the full cost row holds the
                // work cost taken from rec.work_price, and liters is not used.
                case 2:

                    mStation.setTextViewText("Сервис:");
                    mPrice.setTextViewText("Стоим. детали:");
                    mFullCost.setTextViewText("Стоим. работы:");
                    mDetail.setTextViewText("Деталь:");

                    mCar.setSelection(rec.car_name);
                    mComment.setTextEditText(rec.comment);
                    mDetail.setSelection(rec.detail_name);

                    mStation.setTextEditText(rec.service_name);
                    mPrice.setTextEditText(String.format("%." + DBAdapter.numberAfterPoint + "f",
                            Float.parseFloat(rec.price)).replace(",", "."));
                    mFullCost.setTextEditText(String.format("%." + DBAdapter.numberAfterPoint + "f",
                            Float.parseFloat(rec.work_price)).replace(",", "."));
                    mOdometer.setTextEditText(rec.odometer);

                    //удаляем поле литры
                    ((ViewManager) mLiters.getParent()).removeView(mLiters);
                    break;

                // Type 3 keeps a single amount, the full cost; the price and liters rows are
                // detached.
                case 3:

                    mStation.setTextViewText("Где:");
                    mFullCost.setTextViewText("Полная стоим.:");
                    mDetail.setTextViewText("Тип:");


                    mCar.setSelection(rec.car_name);
                    mComment.setTextEditText(rec.comment);
                    mDetail.setSelection(rec.detail_name);

                    mStation.setTextEditText(rec.service_name);
                    mFullCost.setTextEditText(String.format("%." + DBAdapter.numberAfterPoint + "f",
                            Float.parseFloat(rec.cost)).replace(",", "."));
                    mOdometer.setTextEditText(rec.odometer);

                    ((ViewManager) mPrice.getParent()).removeView(mPrice);
                    ((ViewManager) mLiters.getParent()).removeView(mLiters);
                    break;

                // Type 4 has no place field, so the station row is removed along with price and
                // liters.
                case 4:

                    mFullCost.setTextViewText("Сумма:");
                    mDetail.setTextViewText("Тип:");

                    mCar.setSelection(rec.car_name);
                    mComment.setTextEditText(rec.comment);
                    mDetail.setSelection(rec.detail_name);

                    mFullCost.setTextEditText(String.format("%." + DBAdapter.numberAfterPoint + "f",
                            Float.parseFloat(rec.cost)).replace(",", "."));
                    mOdometer.setTextEditText(rec.odometer);


                    //delete price, liters, station
                    ((ViewManager) mPrice.getParent()).removeView(mPrice);
                    ((ViewManager) mLiters.getParent()).removeView(mLiters);
                    ((ViewManager) mStation.getParent()).removeView(mStation);

                    break;

                // An unknown type shows every row with only the common labels and the date set,
                // and no record values filled in.
                default:
                    break;
            }
            // The content view is set only after the switch, so the form appears already trimmed
            // for the record type.
            setContentView(root);

        } else {
            // Finishing here avoids a screen with no content.
            Toast.makeText(getApplicationContext(), "Ошибка чтения записи", Toast.LENGTH_LONG).show();
            finish();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();

        //close cursors; the widgets are not created when the record could not be read
        if (mCar != null && mCar.mCursor != null)
            mCar.closeCursor();

        if (mDetail != null && mDetail.mCursor != null)
            mDetail.closeCursor();
    }

    private void saveRecord() {
        boolean ok;

        // Local adapter that shadows the field; it is closed at the end of the method on every
        // path.
        DBAdapter mDBA = new DBAdapter(this);
        mDBA.open();

        switch (rec.type) {
            case 1:

                //check required fields
                if (mPrefFuel == 1) {
                    // The required rows follow the fuel mode: the two amounts the user types must
                    // be non-empty, and the computed third one is not checked. Mode 1 needs price
                    // and full cost, mode 2 needs liters and full cost, any other mode needs
                    // liters and price.
                    ok = (!mOdometer.getEditText().equals("") && !mStation.getEditText().equals("") && !mPrice.getEditText().equals("") && !mDateTime.getButtonText().equals(
                            getString(R.string.input_date)) && !mFullCost.getEditText().equals(""));
                } else if (mPrefFuel == 2) {
                    ok = (!mOdometer.getEditText().equals("") && !mStation.getEditText().equals("") && !mLiters.getEditText().equals("") && !mDateTime.getButtonText().equals(
                            getString(R.string.input_date)) && !mFullCost.getEditText().equals(""));
                } else {
                    ok = (!mOdometer.getEditText().equals("") && !mStation.getEditText().equals("") && !mLiters.getEditText().equals("") && !mDateTime.getButtonText().equals(
                            getString(R.string.input_date)) && !mPrice.getEditText().equals(""));
                }


                if (ok) {

                    ContentValues cv = new ContentValues();
                    cv.put("car", mCar.getCarID());
                    cv.put("type", "1");

                    cv.put("service_name", mStation.getEditText());


                    switch (mPrefFuel) {

                        case 3:
                            // Full cost is liters times price, rounded to two decimals by scaling
                            // by 100, applying Math.round and dividing back. Example: 40 liters at
                            // 52.35 gives 2094.0.
                            double full_cost = (Double.valueOf(mLiters.getEditText()) * Double.valueOf((mPrice.getEditText())));

                            //Округление затрат. Стоимость заправки
                            double dd = Math.pow(10, 2);
                            full_cost = Math.round(full_cost * dd) / dd;

                            cv.put("liters", mLiters.getEditText());
                            cv.put("price", mPrice.getEditText());
                            cv.put("cost", String.valueOf(full_cost));
                            break;

                        case 1:
                            //Округление литров

                            double liters = (Double.valueOf(mFullCost.getEditText()) / Double.valueOf((mPrice.getEditText())));
                            double ddd = Math.pow(10, 2);
                            // Liters are full cost divided by price, rounded the same way.
                            // Example: 1000 / 45 = 22.222…, times 100 is 2222.22, Math.round gives
                            // 2222, stored as "22.22".
                            liters = Math.round(liters * ddd) / ddd;

                            cv.put("cost", mFullCost.getEditText());
                            cv.put("price", mPrice.getEditText());
                            cv.put("liters", String.valueOf(liters));
                            break;

                        case 2:
                            // Price per liter is full cost divided by liters. Example: 2000 / 40.5
                            // = 49.382…, which rounds to 49.38.
                            double cost_l = Double.valueOf(mFullCost.getEditText()) / Double.valueOf((mLiters.getEditText()));

                            //Округление цены за литр
                            double dm = Math.pow(10, 2);
                            cost_l = Math.round(cost_l * dm) / dm;

                            cv.put("liters", mLiters.getEditText());
                            cv.put("cost", mFullCost.getEditText());
                            cv.put("price", String.valueOf(cost_l));
                            break;
                        default:
                            break;
                    }

                    // Fields shared by every fuel mode are written after the mode-specific
                    // amounts.
                    cv.put("odometer", mOdometer.getOdometer());
                    cv.put("detail", mDetail.getDetailId());
                    cv.put("millis", mDateTime.getMillis());
                    cv.put("note", mComment.getComment());

                    // update returns the number of rows changed, so zero means no row had this
                    // _id. The activity finishes whether the update succeeded or not; only failed
                    // validation leaves the form open.
                    if (mDBA.update("records", cv,
                            " _id= " + rec.id, null) > 0)
                        Toast.makeText(getApplicationContext(),
                                "Запись обновлена", Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getApplicationContext(),
                                "Ошибка при обновлении", Toast.LENGTH_LONG).show();

                    finish();

                } else
                    Toast.makeText(this, "Не все поля заполнены!", Toast.LENGTH_SHORT).show();
                break;

            case 2:

                // A service record needs odometer, part cost, place, date and work cost.
                ok = (!mOdometer.getEditText().equals("") && !mPrice.getEditText().equals("") && !mStation.getEditText().equals("") && !mDateTime.getButtonText().equals(
                        getString(R.string.input_date)) && !mFullCost.getEditText().equals(""));

                if (ok) {
                    ContentValues cv = new ContentValues();
                    cv.put("car", mCar.getCarID());
                    cv.put("type", "2");
                    cv.put("service_name", mStation.getEditText());

                    double det_cost = Double.valueOf(mPrice.getEditText());

                    double work_cost = Double.valueOf(mFullCost.getEditText());
                    // The total cost is the sum of part and work cost, stored as a number: 1500 +
                    // 800 gives 2300.0. The two parts are stored separately in price and
                    // price_work.
                    cv.put("cost", det_cost + work_cost);

                    cv.put("price", det_cost);
                    cv.put("price_work", work_cost);
                    cv.put("odometer", mOdometer.getOdometer());
                    cv.put("detail", mDetail.getDetailId());
                    cv.put("millis", mDateTime.getMillis());
                    cv.put("note", mComment.getComment());

                    if (mDBA.update("records", cv,
                            " _id= " + rec.id, null) > 0)
                        Toast.makeText(getApplicationContext(),
                                "Запись обновлена", Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getApplicationContext(),
                                "Ошибка при обновлении", Toast.LENGTH_LONG).show();

                    finish();

                } else
                    Toast.makeText(this, "Не все поля заполнены!", Toast.LENGTH_SHORT).show();
                break;

            case 3:

                // Type 3 needs odometer, place, date and full cost.
                ok = (
                        !mOdometer.getEditText().equals("") &&
                                !mStation.getEditText().equals("") && !mDateTime.getButtonText().equals(
                                getString(R.string.input_date)) && !mFullCost.getEditText().equals(""));

                if (ok) {
                    ContentValues cv = new ContentValues();
                    cv.put("car", mCar.getCarID());
                    cv.put("type", "3");
                    cv.put("service_name", mStation.getEditText());

                    cv.put("cost", mFullCost.getEditText());

                    cv.put("odometer", mOdometer.getOdometer());
                    cv.put("detail", mDetail.getDetailId());
                    cv.put("millis", mDateTime.getMillis());
                    cv.put("note", mComment.getComment());

                    if (mDBA.update("records", cv,
                            " _id= " + rec.id, null) > 0)
                        Toast.makeText(getApplicationContext(),
                                "Запись обновлена", Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getApplicationContext(),
                                "Ошибка при обновлении", Toast.LENGTH_LONG).show();

                    finish();

                } else
                    Toast.makeText(this, "Не все поля заполнены!", Toast.LENGTH_SHORT).show();
                break;

            case 4:

                // Type 4 has no place row, so the detail id must be non-empty instead.
                ok = (!mOdometer.getEditText().equals("") && !mDateTime.getButtonText().equals(
                        getString(R.string.input_date)) && !mFullCost.getEditText().equals("") && !mDetail.getDetailId().equals(""));


                if (ok) {
                    ContentValues cv = new ContentValues();
                    cv.put("car", mCar.getCarID());
                    cv.put("type", 4);

                    cv.put("cost", mFullCost.getEditText());

                    cv.put("odometer", mOdometer.getOdometer());
                    cv.put("detail", mDetail.getDetailId());
                    cv.put("millis", mDateTime.getMillis());
                    cv.put("note", mComment.getComment());

                    if (mDBA.update("records", cv,
                            " _id= " + rec.id, null) > 0)
                        Toast.makeText(getApplicationContext(),
                                "Запись обновлена", Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getApplicationContext(),
                                "Ошибка при обновлении", Toast.LENGTH_LONG).show();

                    finish();

                } else
                    Toast.makeText(this, "Не все поля заполнены!", Toast.LENGTH_SHORT).show();


                break;

            default:
                break;
        }
        // Reached on every path, including failed validation. finish() only schedules the activity
        // to close, so the adapter is still closed here.
        mDBA.close();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    @Override
    public void onStart()
    {
        super.onStart();
        //Flurry---------------------------------------------------------------------------------
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

    }

    @Override
    public void onStop()
    {
        super.onStop();

        FlurryAgent.onEndSession(this);
        //Flurry---------------------------------------------------------------------------------
    }

}

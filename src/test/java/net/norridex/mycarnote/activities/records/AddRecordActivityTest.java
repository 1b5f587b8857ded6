package net.norridex.mycarnote.activities.records;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import net.norridex.mycarnote.Db;
import net.norridex.mycarnote.EmptyDatabase;
import net.norridex.mycarnote.R;
import net.norridex.mycarnote.widgets.Row_txt_actv;
import net.norridex.mycarnote.widgets.Row_txt_edittxt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddRecordActivityTest {

    @Before
    public void oneCar() {
        EmptyDatabase.reset();
        Db.insert("insert into cars (name) values ('Лада')");
    }

    private static SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    private static AddRecordActivity open(int type, int plan) {
        Intent intent = new Intent().putExtra(AddRecordActivity.EXT_ID, type);
        if (plan > 0)
            intent.putExtra(AddRecordActivity.EXT_PLAN_ID, plan);
        AddRecordActivity form = Robolectric.buildActivity(AddRecordActivity.class, intent).setup().get();
        Db.idle();
        return form;
    }

    /** Types the odometer and station, then each (row id, text) pair given, and presses OK. */
    private static void save(AddRecordActivity form, Object... rowsAndTexts) {
        ((Row_txt_edittxt) form.findViewById(R.id.add_rec_odometer)).setTextEditText("1000");
        if (form.findViewById(R.id.add_rec_station) != null)
            ((Row_txt_actv) form.findViewById(R.id.add_rec_station)).setTextEditText("Лукойл");
        for (int i = 0; i < rowsAndTexts.length; i += 2)
            ((Row_txt_edittxt) form.findViewById((Integer) rowsAndTexts[i])).setTextEditText((String) rowsAndTexts[i + 1]);
        form.findViewById(R.id.add_rec_OkButton).performClick();
        assertEquals("Запись добавлена", ShadowToast.getTextOfLatestToast());
    }

    private static String stored() {
        return Db.one("select type || ' ' || detail || ': ' || ifnull(liters, '-') || ' ' || ifnull(price, '-') || ' '"
                + " || ifnull(price_work, '-') || ' ' || cost from records order by _id desc limit 1");
    }

    @Test
    public void fuelByCostAndPriceDerivesLitersWithTheDefaultFuel() {
        prefs().putString("fuel_pref", "1").putString("pref_fuel", "4").commit();
        AddRecordActivity form = open(1, 0);
        assertEquals(View.GONE, form.findViewById(R.id.add_rec_liters).getVisibility());
        save(form, R.id.add_rec_full_cost, "1000", R.id.add_rec_priceLD, "45.5");
        assertEquals("1 4: 21.98 45.5 - 1000.0", stored());
    }

    @Test
    public void fuelByLitersAndCostDerivesPriceAndPrefillsTheNextForm() {
        prefs().putString("fuel_pref", "2").putBoolean("pref_last_rec", true).commit();
        AddRecordActivity form = open(1, 0);
        assertEquals(View.GONE, form.findViewById(R.id.add_rec_priceLD).getVisibility());
        save(form, R.id.add_rec_liters, "40", R.id.add_rec_full_cost, "1800");
        assertEquals("1 1: 40.0 45.0 - 1800.0", stored());

        form = open(1, 0);
        assertEquals("Лукойл", ((Row_txt_actv) form.findViewById(R.id.add_rec_station)).getEditText());
    }

    @Test
    public void fuelByLitersAndPriceDerivesRoundedCost() {
        prefs().putString("fuel_pref", "3").commit();
        AddRecordActivity form = open(1, 0);
        assertEquals(View.GONE, form.findViewById(R.id.add_rec_full_cost).getVisibility());
        save(form, R.id.add_rec_liters, "33.3", R.id.add_rec_priceLD, "45.27");
        assertEquals("1 1: 33.3 45.27 - 1507.49", stored());
    }

    @Test
    public void fuelTypeAddedFromTheFormIsChosen() {
        AddRecordActivity form = open(1, 0);
        // added, then entered again while it is the chosen one
        for (String name : new String[] {" АИ-100 ", "АИ-100"}) {
            form.findViewById(R.id.add_rec_add_det_lay).performClick();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ((EditText) shadowOf(dialog).getView()).setText(name);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Db.idle();
        }
        assertEquals("Такая запись уже есть", ShadowToast.getTextOfLatestToast());
        String added = Db.one("select _id from management where name = 'АИ-100' and type = 1");
        save(form, R.id.add_rec_full_cost, "1000", R.id.add_rec_priceLD, "50");
        assertEquals("1 " + added + ": 20.0 50.0 - 1000.0", stored());
    }

    @Test
    public void serviceCostIsPartsPlusWork() {
        // an income record has no station: the typed station is still matched against the others
        Db.insert("insert into records (car, type, cost, detail, millis) values (1, 4, 5000, 17, 0)");
        AddRecordActivity form = open(2, 0);
        save(form, R.id.add_rec_priceLD, "1500", R.id.add_rec_full_cost, "500.5");
        assertEquals(0, ((AutoCompleteTextView) form.findViewById(R.id.RTA_mACTV)).getAdapter().getCount());
        assertEquals("2 7: - 1500.0 500.5 2000.5", stored());
    }

    @Test
    public void otherRecordCompletedFromAPlanDeletesThePlan() {
        Db.insert("insert into plan (car, detail, is_active, type, comment) values (1, 13, 1, 3, 'штраф')");
        long plan = Db.insert("insert into plan (car, detail, is_active, type, comment) values (1, 14, 1, 3, 'ТО-1')");
        save(open(3, (int) plan), R.id.add_rec_full_cost, "300");
        assertEquals("3 14: - - - 300.0", stored());
        assertEquals("ТО-1", Db.one("select note from records"));
        assertEquals("13", Db.one("select group_concat(detail) from plan"));
    }

    @Test
    public void profitRecordStoresTheAmount() {
        save(open(4, 0), R.id.add_rec_full_cost, "5000");
        assertEquals("4 17: - - - 5000.0", stored());
    }
}

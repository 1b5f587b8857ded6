/*
 * Preference screen where the user picks the car that the record list is filtered by. The
 * filter_cars list is filled from the database, with car names as entries and car ids as stored
 * values. Its summary shows the current choice, with -1 standing for all cars. The database is
 * opened for the first lookup and reopened briefly in the change listener each time a new car is
 * picked.
 */
package net.norridex.mycarnote.activities.records;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.flurry.android.FlurryAgent;

import net.norridex.mycarnote.R;
import net.norridex.mycarnote.database.DBAdapter;

public class FilterRecordScreen extends PreferenceActivity {


    ListPreference pr_cars;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.filter_records);

        pr_cars = (ListPreference) findPreference("filter_cars");

        // Declared final so the change listener below can reuse the same adapter.
        final DBAdapter mDBA = new DBAdapter(getApplicationContext());
        mDBA.open();

        CharSequence[] fNames = mDBA.getCarsNames();
        CharSequence[] fIDs = mDBA.getCarsIDs();


        pr_cars.setEntries(fNames);
        pr_cars.setEntryValues(fIDs);
        //todo : загрузить не значение, а строку
        String value = pr_cars.getValue();
        // -1 означает все автомобили
        if (Long.valueOf(value) == -1L) {
            pr_cars.setSummary("Текущее значение: Все авто");
        } else {
            // Any other stored value is treated as a car id and shown by its name.
            pr_cars.setSummary("Текущее значение: " + mDBA.getCarNameByID(Long.valueOf(value)));
        }

        mDBA.close();
        pr_cars.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                mDBA.open();
                preference.setSummary("Текущее значение: " + mDBA.getCarNameByID(Long.valueOf(newValue.toString())));
                mDBA.close();
                // Returning true lets the new value be saved.
                return true;
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}

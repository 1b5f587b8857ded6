package net.norridex.mycarnote.activities.records;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.ListPreference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.norridex.mycarnote.Db;
import net.norridex.mycarnote.EmptyDatabase;
import net.norridex.mycarnote.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AllRecordsActivityTest {

    @Before
    public void emptyDatabase() {
        EmptyDatabase.reset();
    }

    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void recordsListedAndFilteredByCarAndType() {
        long lada = Db.insert("insert into cars (name) values ('Лада')");
        long audi = Db.insert("insert into cars (name) values ('Audi')");
        Db.insert("insert into records (car, type, liters, cost, odometer, detail, millis) values (?, 1, 40.5, 1800, 1000, 2, 2000)", lada);
        Db.insert("insert into records (car, type, cost, odometer, detail, millis) values (?, 4, 5000, 1200, 17, 1000)", audi);

        ActivityController<AllRecordsActivity> records = Robolectric.buildActivity(AllRecordsActivity.class).setup();
        ListView list = records.get().findViewById(R.id.view_records_lw);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("40.5 л. АИ-95", row(list, 0, R.id.view_rec_txw_detail));
        assertEquals("Лада", row(list, 0, R.id.view_rec_txw_car));
        assertEquals("5000.00 руб.", row(list, 1, R.id.view_rec_txw_cost));

        records.get().findViewById(R.id.view_records_filters).performClick();
        FilterRecordScreen filter = Robolectric.buildActivity(FilterRecordScreen.class,
                shadowOf(records.get()).getNextStartedActivity()).setup().get();
        ListPreference car = (ListPreference) filter.findPreference("filter_cars");
        assertEquals("Текущее значение: Все авто", car.getSummary());
        assertEquals("Audi", car.getEntries()[1]);
        // what the list dialog does when Audi is picked
        String audiId = car.getEntryValues()[1].toString();
        if (car.getOnPreferenceChangeListener().onPreferenceChange(car, audiId))
            car.setValue(audiId);
        assertEquals("Текущее значение: Audi", car.getSummary());

        records.pause().resume();
        list = records.get().findViewById(R.id.view_records_lw);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Audi", row(list, 0, R.id.view_rec_txw_car));

        filter.getListView().performItemClick(null, 3, 0);
        records.pause().resume();
        list = records.get().findViewById(R.id.view_records_lw);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, records.get().findViewById(R.id.view_records_error).getVisibility());
    }
}

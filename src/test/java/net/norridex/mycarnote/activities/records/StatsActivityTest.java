package net.norridex.mycarnote.activities.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import net.norridex.mycarnote.EmptyDatabase;
import net.norridex.mycarnote.R;
import net.norridex.mycarnote.database.DBAdapter;
import net.norridex.mycarnote.items.Car;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StatsActivityTest {

    @Before
    public void emptyDatabase() {
        EmptyDatabase.reset();
    }

    /** Adds a car and, per row {type, days ago, odometer, liters, cost}, its records. */
    public static void carWithRecords(double[]... rows) {
        DBAdapter dba = new DBAdapter(RuntimeEnvironment.getApplication());
        dba.open();
        Car car = new Car();
        car.name = "Лада";
        dba.addCar(car);
        for (double[] r : rows) {
            ContentValues cv = new ContentValues();
            cv.put("car", "1");
            cv.put("type", (int) r[0]);
            cv.put("detail", "1");
            cv.put("millis", System.currentTimeMillis() - (long) r[1] * 86400000L);
            cv.put("odometer", (int) r[2]);
            cv.put("liters", r[3]);
            cv.put("cost", r[4]);
            dba.insert("records", null, cv);
        }
        dba.close();
    }

    static String cell(Activity a, int widget, int column) {
        return ((TextView) a.findViewById(widget).findViewById(column)).getText().toString();
    }

    @Test
    public void figuresForOneCar() {
        carWithRecords(new double[] {1, 200, 500, 20, 1000}, new double[] {1, 0, 1000, 40, 2000},
                new double[] {2, 0, 1200, 0, 3000}, new double[] {4, 0, 1300, 0, 1000},
                new double[] {1, 0, 1500, 30, 1500});
        ActivityController<StatsActivity> controller = Robolectric.buildActivity(StatsActivity.class).setup();
        StatsActivity a = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("6500.00", cell(a, R.id.stats_widget_full, R.id.stats_new_item_1m));
        assertEquals("7500.00", cell(a, R.id.stats_widget_full, R.id.stats_new_item_12m));
        assertEquals("3500.00", cell(a, R.id.stats_widget_fuel, R.id.stats_new_item_1m));
        assertEquals("3000.00", cell(a, R.id.stats_widget_service, R.id.stats_new_item_1m));
        assertEquals("N/A", cell(a, R.id.stats_widget_others, R.id.stats_new_item_all));
        assertEquals("1000.00", cell(a, R.id.stats_widget_profit, R.id.stats_new_item_all));
        assertEquals("-6500.00", cell(a, R.id.stats_widget_total, R.id.stats_new_item_all));
        assertEquals("13.00", cell(a, R.id.stats_widget_cost1km, R.id.stats_new_item_1m));
        assertEquals("7.50", cell(a, R.id.stats_widget_cost1km, R.id.stats_new_item_all));
        assertEquals("8.00", cell(a, R.id.stats_widget_liters100km, R.id.stats_new_item_1m));
        assertEquals("6.00", cell(a, R.id.stats_widget_liters100km, R.id.stats_new_item_all));

        assertEquals(View.GONE, a.findViewById(R.id.stats_widget_fuel).getVisibility());
        a.findViewById(R.id.stats_widget_full).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.stats_widget_fuel).getVisibility());

        a.findViewById(R.id.stats_help_btn).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        a.findViewById(R.id.stats_button_custom_dates).performClick();
        assertEquals(CustomStatsActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // back from that screen, the figures are drawn again; the restart requeries no closed cursor
        controller.pause().stop();
        assertTrue(shadowOf(a).getManagedCursors().stream().noneMatch(Cursor::isClosed));
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6500.00", cell(a, R.id.stats_widget_full, R.id.stats_new_item_1m));
    }
}

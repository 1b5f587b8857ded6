package net.norridex.mycarnote.activities.records;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.TimeZone;

import net.norridex.mycarnote.EmptyDatabase;
import net.norridex.mycarnote.R;
import net.norridex.mycarnote.database.DBAdapter;
import net.norridex.mycarnote.widgets.Row_txt_txt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomStatsActivityTest {

    @Before
    public void emptyDatabase() {
        EmptyDatabase.reset();
    }

    @Test
    public void refusesAStartAfterTheEnd() {
        StatsActivityTest.carWithRecords(new double[] {1, 0, 1000, 40, 500});
        ActivityController<CustomStatsActivity> controller = Robolectric.buildActivity(CustomStatsActivity.class).setup();
        CustomStatsActivity a = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        a.findViewById(R.id.custom_stats_old_date).findViewById(R.id.RTT_mButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 2);
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(later.get(Calendar.YEAR),
                later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.date_dialog_btn_ok).performClick();
        a.findViewById(R.id.custom_stats_get).performClick();
        assertEquals("Начальная дата не может быть позже конечной даты", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.custom_stats_lay).getVisibility());

        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.custom_stats_get).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.custom_stats_lay).getVisibility());
        assertEquals("500.00", ((Row_txt_txt) a.findViewById(R.id.custom_stats_all)).getText());
    }

    @Test
    public void countsWholeLocalDays() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Vladivostok"));
        try {
            StatsActivityTest.carWithRecords();
            DBAdapter dba = new DBAdapter(RuntimeEnvironment.getApplication());
            dba.open();
            for (int hour : new int[] {0, 23}) {
                Calendar at = Calendar.getInstance();
                at.set(Calendar.HOUR_OF_DAY, hour);
                at.set(Calendar.MINUTE, 30);
                ContentValues cv = new ContentValues();
                cv.put("car", "1");
                cv.put("type", 3);
                cv.put("detail", "1");
                cv.put("millis", at.getTimeInMillis());
                cv.put("cost", 100 + hour);
                dba.insert("records", null, cv);
            }
            dba.close();
            // today to today: both records, at 00:30 and at 23:30 local time
            CustomStatsActivity a = Robolectric.buildActivity(CustomStatsActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            a.findViewById(R.id.custom_stats_get).performClick();
            assertEquals("223.00", ((Row_txt_txt) a.findViewById(R.id.custom_stats_all)).getText());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}

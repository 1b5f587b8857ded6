package net.norridex.mycarnote.activities.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import net.norridex.mycarnote.Db;
import net.norridex.mycarnote.EmptyDatabase;
import net.norridex.mycarnote.R;
import net.norridex.mycarnote.widgets.Row_txt_edittxt;
import net.norridex.mycarnote.widgets.Row_txt_txt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewOneRecordActivityTest {

    @Before
    public void emptyDatabase() {
        EmptyDatabase.reset();
    }

    private static String shown(ViewOneRecordActivity view, int row) {
        return ((Row_txt_txt) view.findViewById(row)).getText();
    }

    @Test
    public void recordViewedEditedAndDeleted() {
        long car = Db.insert("insert into cars (name) values ('Лада')");
        Db.insert("insert into records (car, type, service_name, cost, price, price_work, odometer, detail, millis)"
                + " values (?, 2, 'СТО', 2000, 1500, 500, 1000, 9, 0)", car);

        AllRecordsActivity list = Robolectric.setupActivity(AllRecordsActivity.class);
        ((ListView) list.findViewById(R.id.view_records_lw)).performItemClick(null, 0, 0);
        ActivityController<ViewOneRecordActivity> controller = Robolectric.buildActivity(ViewOneRecordActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        ViewOneRecordActivity view = controller.get();
        assertEquals("СТО", shown(view, R.id.view_record_station));
        assertEquals("Тормозная жидкость", shown(view, R.id.view_record_detail));
        assertEquals("1500.00", shown(view, R.id.view_record_priceLD));
        assertEquals("500.00", shown(view, R.id.view_record_full_cost));
        assertNull(view.findViewById(R.id.view_record_liters));

        view.findViewById(R.id.view_rec_ChangeImg).performClick();
        EditOneRecordActivity edit = Robolectric.buildActivity(EditOneRecordActivity.class,
                shadowOf(view).getNextStartedActivity()).setup().get();
        Db.idle();
        Row_txt_edittxt parts = edit.findViewById(R.id.edit_rec_priceLD);
        assertEquals("1500.00", parts.getEditText());
        parts.setTextEditText("1600");
        ((Row_txt_edittxt) edit.findViewById(R.id.edit_rec_full_cost)).setTextEditText("700");
        edit.findViewById(R.id.edit_rec_ChangeImg).performClick();
        assertEquals("Запись обновлена", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        assertEquals("9 2300.0", Db.one("select detail || ' ' || cost from records"));

        controller.pause().resume();
        assertEquals("1600.00", shown(view, R.id.view_record_priceLD));
        view.findViewById(R.id.view_rec_DeleteImg).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Db.idle();
        assertTrue(view.isFinishing());
        assertEquals("0", Db.one("select count(*) from records"));
    }
}

package net.norridex.mycarnote.activities.cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
public class ViewOneCarActivityTest {

    @Before
    public void emptyDatabase() {
        EmptyDatabase.reset();
    }

    @Test
    public void carViewedRenamedAndDeletedWithItsRecordsAndPlans() {
        Db.insert("insert into cars (name, model) values ('Audi', 'A4')");
        long id = Db.insert("insert into cars (name, model, price) values ('Лада', 'Калина', 1250000)");
        Db.insert("insert into records (car, type, cost, odometer, detail, millis) values (?, 3, 100, 1000, 11, 0)", id);
        Db.insert("insert into plan (car, detail, is_active, type) values (?, 6, 1, 2)", id);

        ActivityController<ViewVehiclesActivity> list = Robolectric.buildActivity(ViewVehiclesActivity.class).setup();
        ListView cars = list.get().findViewById(R.id.tmp_w_car_lwcar);
        cars.performItemClick(null, 1, 0);
        Intent started = shadowOf(list.get()).getNextStartedActivity();
        ActivityController<ViewOneCarActivity> view = Robolectric.buildActivity(ViewOneCarActivity.class, started).setup();
        assertEquals("Калина", ((Row_txt_txt) view.get().findViewById(R.id.view_car_model)).getText());
        assertEquals("1250000.0", ((Row_txt_txt) view.get().findViewById(R.id.view_car_price)).getText());

        view.get().findViewById(R.id.view_car_ChangeImg).performClick();
        started = shadowOf(view.get()).getNextStartedActivity();
        EditOneCarActivity edit = Robolectric.buildActivity(EditOneCarActivity.class, started).setup().get();
        Row_txt_edittxt name = edit.findViewById(R.id.edit_car_name);
        assertEquals("Лада", name.getEditText());
        name.setTextEditText("Audi");
        edit.findViewById(R.id.edit_car_ChangeImg).performClick();
        assertEquals("Машина с таким именем уже существует", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        name.setTextEditText("Лада Калина");
        edit.findViewById(R.id.edit_car_ChangeImg).performClick();
        assertEquals("Запись обновлена", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        assertEquals("1", Db.one("select count(*) from cars where name = 'Лада Калина' and price = 1250000"));

        view.pause().resume();
        assertEquals("Лада Калина", ((Row_txt_txt) view.get().findViewById(R.id.view_car_name)).getText());
        view.get().findViewById(R.id.view_car_DeleteImg).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Db.idle();
        assertTrue(view.get().isFinishing());
        assertEquals("Audi", Db.one("select group_concat(name) from cars"));
        assertEquals("0", Db.one("select (select count(*) from records) + (select count(*) from plan)"));
    }
}

package net.norridex.mycarnote.activities.cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.norridex.mycarnote.Db;
import net.norridex.mycarnote.EmptyDatabase;
import net.norridex.mycarnote.R;
import net.norridex.mycarnote.widgets.Row_txt_edittxt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddCarActivityTest {

    @Before
    public void emptyDatabase() {
        EmptyDatabase.reset();
    }

    private AddCarActivity addCar(Intent intent, String name) {
        AddCarActivity add = Robolectric.buildActivity(AddCarActivity.class, intent).setup().get();
        ((Row_txt_edittxt) add.findViewById(R.id.add_car_name)).setTextEditText(name);
        ((Row_txt_edittxt) add.findViewById(R.id.add_car_maker)).setTextEditText("ВАЗ");
        add.findViewById(R.id.add_car_OkButton).performClick();
        return add;
    }

    @Test
    public void carAddedFromTheListEmptyAndDuplicateNamesRefused() {
        ActivityController<ViewVehiclesActivity> list = Robolectric.buildActivity(ViewVehiclesActivity.class).setup();
        list.get().findViewById(R.id.view_vehicles_add).performClick();
        Intent started = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(AddCarActivity.class.getName(), started.getComponent().getClassName());

        AddCarActivity add = addCar(started, "");
        assertEquals("Пустое имя!", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        add = addCar(started, "Лада");
        assertEquals("Запись добавлена", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        assertEquals("ВАЗ", Db.one("select maker from cars where name = ?", "Лада"));

        add = addCar(started, "Лада");
        assertEquals("Машина с таким именем уже существует", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals("1", Db.one("select count(*) from cars"));

        list.pause().resume();
        ListView cars = list.get().findViewById(R.id.tmp_w_car_lwcar);
        assertEquals(1, cars.getAdapter().getCount());
        TextView row = (TextView) cars.getAdapter().getView(0, null, cars);
        assertEquals("Лада", row.getText().toString());
    }
}

package net.norridex.mycarnote.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.norridex.mycarnote.EmptyDatabase;
import net.norridex.mycarnote.R;
import net.norridex.mycarnote.activities.records.StatsActivity;
import net.norridex.mycarnote.database.DBAdapter;
import net.norridex.mycarnote.items.Car;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCar_v2ActivityTest {

    @Before
    public void emptyDatabase() {
        EmptyDatabase.reset();
    }

    @Test
    public void statsTileWaitsForTheFirstCar() {
        ActivityController<MyCar_v2Activity> controller = Robolectric.buildActivity(MyCar_v2Activity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        MyCar_v2Activity activity = controller.get();

        activity.findViewById(R.id.main21).performClick();
        assertEquals("Сначала добавьте автомобиль! \n (Иконка \"Автомобили\")", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        DBAdapter dba = new DBAdapter(activity.getApplicationContext());
        dba.open();
        Car car = new Car();
        car.name = "Лада";
        dba.addCar(car);
        dba.close();
        controller.pause().resume();

        activity.findViewById(R.id.main21).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(StatsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void parkingShareAndExit() {
        MyCar_v2Activity activity = Robolectric.buildActivity(MyCar_v2Activity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();

        activity.findViewById(R.id.main33).performClick();
        assertEquals("market://details?id=net.norridex.autocosts", shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(105);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(true, share.getStringExtra(Intent.EXTRA_TEXT).endsWith("net.norridex.mycarnote"));

        shadowOf(activity).clickMenuItem(103);
        assertEquals(true, activity.isFinishing());
    }
}

package net.norridex.mycarnote.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import java.io.File;

import net.norridex.banners.FullScreenAdLayout;
import net.norridex.mycarnote.Db;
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
import org.robolectric.RuntimeEnvironment;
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

    @Test
    public void startAddsDuePlansAndCopiesTheDatabase() {
        long car = Db.insert("insert into cars (name) values ('Лада')");
        long oil = Db.insert("insert into management (name, odometer, millis, is_active, type) values ('Масло', '10000', 0, 1, 2)");
        long now = System.currentTimeMillis();
        Db.insert("insert into records (car, type, odometer, detail, millis) values (?, 2, 1000, ?, ?)", car, oil, now);
        Db.insert("insert into records (car, type, odometer, detail, millis) values (?, 1, 12000, 2, ?)", car, now);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("auto_notification", true).commit();

        MyCar_v2Activity activity = Robolectric.buildActivity(MyCar_v2Activity.class).setup().get();

        assertEquals(String.valueOf(oil), Db.one("select detail from plan where car = ? and is_active = 1", String.valueOf(car)));
        assertEquals("Запланированных действий: 1", ShadowToast.getTextOfLatestToast());
        File copy = new File(Environment.getExternalStorageDirectory(), "MyCar/!mycar_backup_autocosts.mm");
        assertEquals(activity.getDatabasePath("mycar1").length(), copy.length());
        assertEquals(true, ((ViewGroup) activity.findViewById(R.id.banner_root)).getChildAt(1) instanceof FullScreenAdLayout);
    }
}

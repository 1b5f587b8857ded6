package net.norridex.mycarnote.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;

import net.norridex.mycarnote.EmptyDatabase;
import net.norridex.mycarnote.R;
import net.norridex.mycarnote.activities.records.StatsActivityTest;
import net.norridex.mycarnote.database.DBAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackupTabActivityTest {

    @Before
    public void emptyDatabase() {
        EmptyDatabase.reset();
    }

    private static int cars() {
        DBAdapter dba = new DBAdapter(RuntimeEnvironment.getApplication());
        dba.open();
        int count = dba.getCountCars();
        dba.close();
        return count;
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void saveThenLoadBringsTheSavedDataBack() {
        StatsActivityTest.carWithRecords();
        Robolectric.buildActivity(BackupTabActivity.class).setup();

        SaveBackupActivity save = Robolectric.buildActivity(SaveBackupActivity.class).setup().get();
        save.findViewById(R.id.save_backup_important).performClick();
        String name = ((EditText) save.findViewById(R.id.save_backup_name)).getText().toString();
        assertTrue(name, name.matches("!mycar_backup_\\d{4}_\\d\\d_\\d\\d\\.mm"));
        File backup = new File(Environment.getExternalStorageDirectory(), "MyCar/" + name);
        // an overwrite that fails is told: here a folder that can't be deleted stands in the way
        new File(backup, "kept").mkdirs();
        save.findViewById(R.id.save_backup_savebtn).performClick();
        confirm();
        assertEquals("Ошибка при сохранении на карту памяти", ShadowToast.getTextOfLatestToast());
        new File(backup, "kept").delete();
        backup.delete();

        save.findViewById(R.id.save_backup_savebtn).performClick();
        assertEquals("Данные сохранены", ShadowToast.getTextOfLatestToast());
        assertTrue(backup.length() > 0);

        ShadowToast.reset();
        save.findViewById(R.id.save_backup_savebtn).performClick();
        AlertDialog overwrite = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Файл бэкапа за этот день уже есть, перезаписать?", shadowOf(overwrite).getTitle().toString());
        confirm();
        assertEquals("Данные сохранены", ShadowToast.getTextOfLatestToast());

        DBAdapter dba = new DBAdapter(RuntimeEnvironment.getApplication());
        dba.open();
        dba.deleteCarAndRecords(1);
        dba.close();
        assertEquals(0, cars());

        LoadBackupActivity load = Robolectric.buildActivity(LoadBackupActivity.class).setup().get();
        assertEquals(name, ((Spinner) load.findViewById(R.id.open_backup_name)).getSelectedItem());
        load.findViewById(R.id.open_backup_openbtn).performClick();
        confirm();
        assertEquals("Данные загружены", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cars());

        // a backup gone before the load is confirmed leaves the data as they are
        load.findViewById(R.id.open_backup_openbtn).performClick();
        backup.delete();
        confirm();
        assertEquals("Ошибка при загрузке из карты памяти", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cars());
    }
}

package net.norridex.mycarnote.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.preference.Preference;
import android.widget.ListAdapter;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import net.norridex.mycarnote.EmptyDatabase;
import net.norridex.mycarnote.activities.records.StatsActivityTest;
import net.robotmedia.billing.Purchases;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrefActivityTest {

    @Before
    public void emptyDatabase() {
        EmptyDatabase.reset();
    }

    @After
    public void noPurchases() {
        Purchases.clear();
    }

    /** Taps the settings entry with that key in the settings list. */
    static void click(PrefActivity settings, String key) {
        ListAdapter items = settings.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i) == settings.findPreference(key)) {
                settings.getListView().performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void csvExportOnlyWithTheFullVersion() throws Exception {
        StatsActivityTest.carWithRecords(new double[] {1, 0, 1000, 40, 2000});
        PrefActivity unpaid = Robolectric.buildActivity(PrefActivity.class).setup().get();
        assertFalse(unpaid.findPreference("save_csv").isEnabled());

        Purchases.buy("mycar_vip");
        Robolectric.buildActivity(MyCar_v2Activity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        PrefActivity paid = Robolectric.buildActivity(PrefActivity.class).setup().get();
        Preference csv = paid.findPreference("save_csv");
        assertTrue(csv.isEnabled());
        click(paid, "save_csv");
        assertEquals("Файл сохранен!", ShadowToast.getTextOfLatestToast());
        File file = new File(Environment.getExternalStorageDirectory(), "MyCar/export.csv");
        String text = new String(Files.readAllBytes(file.toPath()), Charset.forName("cp1251"));
        assertTrue(text, text.contains("Заправка;1000;Лада;АИ-92;"));
    }
}

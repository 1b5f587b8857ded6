package net.norridex.mycarnote.activities.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import net.norridex.mycarnote.EmptyDatabase;
import net.norridex.mycarnote.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManagementActivityTest {

    @Before
    public void emptyDatabase() {
        EmptyDatabase.reset();
    }

    private static void save(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.manag_add_name)).setText(name);
        dialog.findViewById(R.id.manag_add_buttons_SAVE).performClick();
    }

    private static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            android.database.Cursor c = (android.database.Cursor) list.getAdapter().getItem(i);
            sb.append(c.getString(c.getColumnIndex("name"))).append(';');
        }
        return sb.toString();
    }

    /** Opens the dialog of the listed type with that name. */
    private static void open(ManagementActivity a, String name) {
        ListView list = (ListView) a.findViewById(R.id.manag_lw);
        shadowOf(list).performItemClick(list.getHeaderViewsCount() + java.util.Arrays.asList(names(list).split(";")).indexOf(name));
    }

    @Test
    public void addRenameDeleteAndBringBackAType() {
        Robolectric.buildActivity(ManageTestTabActivity.class).setup();
        // The tabs' intents carry the type in "id_"; 3 is "other expenses".
        ActivityController<ManagementActivity> controller = Robolectric.buildActivity(ManagementActivity.class,
                new Intent().putExtra(ManagementActivity.EXT_ID, 3)).setup();
        ManagementActivity a = controller.get();
        ListView list = (ListView) a.findViewById(R.id.manag_lw);
        String before = names(list);

        a.findViewById(R.id.manag_add).performClick();
        save("Мойка");
        assertEquals("Такая запись уже существует", ShadowToast.getTextOfLatestToast());
        save("Платная дорога");
        assertEquals("Запись добавлена", ShadowToast.getTextOfLatestToast());
        list = (ListView) a.findViewById(R.id.manag_lw);
        String after = names(list);
        assertEquals(before.split(";").length + 1, after.split(";").length);

        open(a, "Платная дорога");
        assertEquals("Платная дорога", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.manag_add_name)).getText().toString());
        save("Платная трасса");
        String renamed = (";" + after).replace(";Платная дорога;", ";Платная трасса;");
        assertEquals(renamed, ";" + names((ListView) a.findViewById(R.id.manag_lw)));

        // a new entry under the name of the type opened last is refused all the same
        open(a, "Платная трасса");
        ShadowDialog.getLatestDialog().findViewById(R.id.manag_add_buttons_BACK).performClick();
        a.findViewById(R.id.manag_add).performClick();
        save("Платная трасса");
        assertEquals("Такая запись уже существует", ShadowToast.getTextOfLatestToast());

        // a deleted type comes back when its name is added again, blanks around it dropped
        open(a, "Платная трасса");
        ShadowDialog.getLatestDialog().findViewById(R.id.manag_add_buttons_DELETE).performClick();
        assertEquals(renamed.replace(";Платная трасса;", ";"), ";" + names((ListView) a.findViewById(R.id.manag_lw)));
        a.findViewById(R.id.manag_add).performClick();
        save("Платная трасса ");
        assertEquals(renamed, ";" + names((ListView) a.findViewById(R.id.manag_lw)));

        // back from another screen, the list is there again; the restart requeries no closed cursor
        controller.pause().stop();
        assertTrue(shadowOf(a).getManagedCursors().stream().noneMatch(android.database.Cursor::isClosed));
        controller.restart().start().resume();
        assertEquals(renamed, ";" + names((ListView) a.findViewById(R.id.manag_lw)));
    }
}

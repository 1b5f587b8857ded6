package net.norridex.mycarnote.activities.records;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import net.norridex.mycarnote.EmptyDatabase;
import net.norridex.mycarnote.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlanActivityTest {

    @Before
    public void emptyDatabase() {
        EmptyDatabase.reset();
    }

    private static EditPlanActivity open(Intent intent) {
        EditPlanActivity edit = Robolectric.buildActivity(EditPlanActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return edit;
    }

    @Test
    public void addAServicePlanAndCompleteIt() {
        StatsActivityTest.carWithRecords();
        ActivityController<PlanActivity> controller = Robolectric.buildActivity(PlanActivity.class).setup();
        PlanActivity plans = controller.get();

        plans.findViewById(R.id.plan_add_service).performClick();
        EditPlanActivity add = open(shadowOf(plans).getNextStartedActivity());
        add.findViewById(R.id.edit_plan_SaveImg).performClick();
        assertEquals("Запись добавлена", ShadowToast.getTextOfLatestToast());

        controller.pause().resume();
        ListView list = (ListView) plans.findViewById(R.id.plan_lw);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        EditPlanActivity edit = open(shadowOf(plans).getNextStartedActivity());
        edit.findViewById(R.id.edit_plan_CompliteImg).performClick();

        Intent record = shadowOf(edit).getNextStartedActivity();
        assertEquals(AddRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(2, record.getIntExtra("id_", 0));
        assertEquals(list.getAdapter().getItemId(0), record.getIntExtra("plan_id_", 0));
    }
}

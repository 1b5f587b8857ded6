package net.norridex.mycarnote.activities.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.norridex.mycarnote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddRecordTypeActivityTest {

    @Test
    public void profitRefusedWithoutTheFullVersion() {
        AddRecordTypeActivity choice = Robolectric.setupActivity(AddRecordTypeActivity.class);
        choice.findViewById(R.id.record_type_profit).performClick();
        assertEquals("Для использования функционала «Доходы» купите полную версию", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(choice).getNextStartedActivity());
        assertFalse(choice.isFinishing());

        choice.findViewById(R.id.record_type_service).performClick();
        Intent started = shadowOf(choice).getNextStartedActivity();
        assertEquals(AddRecordActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra(AddRecordActivity.EXT_ID, 0));
    }
}

package net.norridex.mycarnote.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.norridex.banners.EmailActivity;
import net.norridex.mycarnote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void mailAndStorePage() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        a.findViewById(R.id.aGmail).performClick();
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(EmailActivity.class.getName(), mail.getComponent().getClassName());
        assertEquals("Моя Машина", mail.getStringExtra("_subject"));
        a.findViewById(R.id.aGplay).performClick();
        assertEquals("market://details?id=net.norridex.mycarnote", shadowOf(a).getNextStartedActivity().getDataString());
    }
}

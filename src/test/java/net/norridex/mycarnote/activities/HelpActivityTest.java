package net.norridex.mycarnote.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;

import net.norridex.mycarnote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void aSectionOpensAndCloses() {
        HelpActivity a = Robolectric.buildActivity(HelpActivity.class).setup().get();
        View text = a.findViewById(R.id.help_questions);
        assertEquals(View.GONE, text.getVisibility());
        a.findViewById(R.id.help_questions_header).performClick();
        assertEquals(View.VISIBLE, text.getVisibility());
        a.findViewById(R.id.help_questions_close).performClick();
        assertEquals(View.GONE, text.getVisibility());
    }
}

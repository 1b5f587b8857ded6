package net.norridex.banners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zalvotix.adv.AdvClientAPI;
import com.zalvotix.adv.AdvView;

import java.time.Duration;

import net.norridex.mycarnote.EmptyDatabase;
import net.norridex.mycarnote.R;
import net.norridex.mycarnote.activities.MyCar_v2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The full-screen ad of the start screen; the ad page talks to it through AdvClientAPI. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenAdLayoutTest {

    private static AdvClientAPI page(FullScreenAdLayout ad) {
        AdvView view = (AdvView) ad.getChildAt(0);
        return (AdvClientAPI) shadowOf(view).getJavascriptInterface("AdvClientAPI");
    }

    @Test
    public void launchAddsTheAdShownWhenThePageSaysSoAndGoneOnClose() {
        EmptyDatabase.reset();
        Activity activity = Robolectric.buildActivity(MyCar_v2Activity.class).setup().get();
        ViewGroup root = activity.findViewById(R.id.banner_root);
        FullScreenAdLayout ad = (FullScreenAdLayout) root.getChildAt(root.getChildCount() - 1);
        AdvView view = (AdvView) ad.getChildAt(0);
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("http://api.example/apis/api_adv.php?action=getFullScreenBanner"
                + "&program_key=net.norridex.mycarnote&user_uuid="));
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("&activity_key=net.norridex.mycarnote.activities.MyCar_v2Activity&"));
        assertEquals(View.INVISIBLE, view.getVisibility());

        page(ad).showBanner();
        assertEquals(View.VISIBLE, view.getVisibility());
        page(ad).showEnd(AdvClientAPI.CLOSE_PRESS);
        assertNull(ad.getParent());
    }

    @Test
    public void goneAtTheTimersEndOrWithNoAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FullScreenAdLayout timed = new FullScreenAdLayout(activity);
        activity.setContentView(timed);
        page(timed).setConfig("{\"timer\":3}");
        page(timed).showBanner();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(timed.getParent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(timed.getParent());

        FullScreenAdLayout none = new FullScreenAdLayout(activity);
        activity.setContentView(none);
        page(none).showEnd(AdvClientAPI.NO_AD);
        assertNull(none.getParent());
    }
}

package net.norridex.banners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The banner place of the records, vehicles and stats screens: AdLayout asks the server whose ad it shows. */
@RunWith(RobolectricTestRunner.class)
public class AdLayoutTest {
    @Rule
    public AdServerRule server = new AdServerRule();

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private AdLayout place() {
        AdLayout ad = new AdLayout(activity);
        activity.setContentView(ad);
        return ad;
    }

    @Test
    public void ownBannerShowsItsPictureSendsShowsAndClicks() throws Exception {
        server.serve("banner");
        SharedPreferences banners = activity.getSharedPreferences("banners", 0);
        banners.edit().putInt("DEFAULT_BANNER_ID_KEY_2", 7).putInt("DEFAULT_BANNER_SHOWS_KEY_2", 3).commit();
        AdLayout ad = place();
        AdServerRule.await(() -> ad.getChildCount() == 1 && ((ImageView) ad.getChildAt(0)).getDrawable() != null);
        server.request("sendShows", "banner_id=7", "shows=3");
        AdServerRule.await(() -> banners.getInt("DEFAULT_BANNER_SHOWS_KEY_2", -1) == 0);

        ad.getChildAt(0).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://site.example/", site.getDataString());
        server.request("bannerClicked", "banner_id=7", "activity_key=Activity");
        server.request("getBanner", "activity_key=Activity", "reload=1");
    }

    @Test
    public void advertiserChoosesBegunMobclixOrAdMob() throws Exception {
        server.serve("mobclix");
        AdLayout ad = place();
        AdServerRule.await(() -> ad.getChildAt(0) instanceof com.mobclix.android.sdk.MobclixMMABannerXLAdView);
        server.serve("admob");
        AdLayout admob = place();
        AdServerRule.await(() -> admob.getChildAt(0) instanceof com.google.ads.AdView);

        server.serve("begun");
        AdLayout begun = place();
        AdServerRule.await(() -> begun.getChildAt(0) instanceof BegunAdView);
        // the Begun page asks for the ad, then reports an error
        Field field = ru.quavatia.adlib.AdView.class.getDeclaredField("webView");
        field.setAccessible(true);
        WebView page = (WebView) field.get(begun.getChildAt(0));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "BegunM:AdInit");
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:BegunM.initAd({\"pad_id\":"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "BegunM:AdError");
        AdServerRule.await(() -> begun.getChildAt(0).getVisibility() == View.GONE);
    }

    @Test
    public void noneOnceAdsAreBought() throws Exception {
        server.serve("banner");
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("buy_ads", true).commit();
        AdLayout ad = place();
        Thread.sleep(300);
        AdServerRule.await(() -> true);
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(0, ad.getChildCount() + server.count(new DeviceUuidFactory(activity).getDeviceUuid().toString()));
        assertEquals(View.GONE, new FullScreenAdLayout(activity).getVisibility());
    }
}

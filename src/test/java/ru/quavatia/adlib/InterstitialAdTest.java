package ru.quavatia.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.norridex.banners.AdServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Begun interstitial: loaded, started in FullScreenActivity when the page says so, closed by it. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    @Test
    public void startedInFullScreenAndClosed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam().setName("pad_id").setValue("42"));
        InterstitialAd interstitial = new InterstitialAd(activity, params, false);
        List<String> events = new ArrayList<String>();
        interstitial.setCallback(new Callback() {
            public void init() {
            }

            public void callback(String command, String data) {
                events.add(command);
            }
        });
        Field field = AdView.class.getDeclaredField("webView");
        field.setAccessible(true);
        WebView page = (WebView) field.get(interstitial.ad);
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertEquals("http://apps.quavatia.ru/mobile/android.html", shadowOf(page).getLastLoadedUrl());

        client.shouldOverrideUrlLoading(page, "BegunM:AdInit");
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:BegunM.initAd({\"pad_id\":\"42\",\"fullScreenMode\":\"true\""));
        client.shouldOverrideUrlLoading(page, "BegunM:AdLoaded");
        interstitial.startAd();
        AdServerRule.await(() -> "javascript:BegunM.startAd()".equals(shadowOf(page).getLastLoadedUrl()));

        client.shouldOverrideUrlLoading(page, "BegunM:AdStarted");
        AdServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<FullScreenActivity> full = Robolectric.buildActivity(FullScreenActivity.class, intent).setup();
        assertSame(full.get().findViewById(android.R.id.content), interstitial.ad.getParent());

        client.shouldOverrideUrlLoading(page, "BegunM:AdClose");
        assertTrue(full.get().isFinishing());
        full.pause();
        assertEquals("javascript:BegunM.onAdClosed()", shadowOf(page).getLastLoadedUrl());
        assertEquals(List.of("AdLoaded", "AdStarted", "AdClose"), events);
    }

}

package ru.quavatia.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
        assertEquals("https://apps.quavatia.ru/mobile/android.html", shadowOf(page).getLastLoadedUrl());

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

        // recreated by the system, the screen ends at once instead of waiting for an InterstitialAd
        // (a screen that waits all the same is woken after 2 s, so the case fails instead of hanging)
        Thread waker = new Thread(() -> {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (FullScreenActivity.lock) {
                FullScreenActivity.lock.notifyAll();
            }
        });
        waker.start();
        assertTrue(Robolectric.buildActivity(FullScreenActivity.class, intent).create(new Bundle()).get().isFinishing());
        waker.interrupt();
    }

    /** The banner's page loads with its size whether the layout comes before init or while its thread starts. */
    @Test
    public void bannerPageLoadsWithItsSize() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Field field = AdView.class.getDeclaredField("webView");
        field.setAccessible(true);
        Field lock = AdView.class.getDeclaredField("dimensionsLock");
        lock.setAccessible(true);
        for (boolean laidOutFirst : new boolean[] {true, false}) {
            AdView ad = new AdView(activity);
            ad.setOnApiListener(new Callback() {
                public void init() {
                    ad.api("initAd", new ArrayList<RequestParam>());
                }

                public void callback(String command, String data) {
                }
            });
            WebView page = (WebView) field.get(ad);
            // the layout is done before init, or before init's thread gets to wait for it
            synchronized (lock.get(ad)) {
                if (laidOutFirst) ad.layout(0, 0, 320, 50);
                ad.init();
                if (!laidOutFirst) ad.layout(0, 0, 320, 50);
            }
            AdServerRule.await(() -> "https://apps.quavatia.ru/mobile/android.html".equals(shadowOf(page).getLastLoadedUrl()));
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "BegunM:AdInit");
            String call = shadowOf(page).getLastLoadedUrl();
            assertTrue(call, call.contains("\"layoutWidth\":320") && call.contains("\"layoutHeight\":50"));
        }
    }

}

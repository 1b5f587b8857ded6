package net.norridex.banners;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A tapped own banner, image (AdClickListener) or page (WebTouchListener), does its banner type's action. */
@RunWith(RobolectricTestRunner.class)
public class BannerClickTest {
    @Rule
    public AdServerRule server = new AdServerRule();

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private WebView page;

    /** The page banner that AdLayout shows when the server names advertiser 3; then the banner folder serves. */
    private void pageBanner() throws Exception {
        server.serve("web");
        AdLayout ad = new AdLayout(activity);
        activity.setContentView(ad);
        AdServerRule.await(() -> ad.getChildAt(0) instanceof WebView && shadowOf((WebView) ad.getChildAt(0)).getOnTouchListener() != null);
        page = (WebView) ad.getChildAt(0);
        assertEquals("<b>Site</b>", shadowOf(page).getLastLoadDataWithBaseURL().data);
        server.serve("banner");
    }

    private void tap(boolean web, int type, String content, int id) {
        if (web) {
            new WebTouchListener(page, activity, "u", "android", "15", "d", "p", "2.0", "Stats", type, content, id, true)
                    .onTouch(page, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        } else {
            new AdClickListener(new ImageView(activity), activity, "u", "android", "15", "d", "p", "2.0", "Stats", type, content, id, true, 0)
                    .onClick(null);
        }
    }

    private Intent started(boolean web, int type, String content, int id) {
        tap(web, type, content, id);
        server.request("bannerClicked", "banner_id=" + id + "&", "activity_key=Stats");
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void siteCallMailSmsAndCouponAreOpenedAndTheClickSent() throws Exception {
        pageBanner();
        for (boolean web : new boolean[] {false, true}) {
            int id = web ? 20 : 10;
            assertEquals("http://site.example/", started(web, 1, "http://site.example/", id + 1).getDataString());
            Intent call = started(web, 3, "79990001122", id + 3);
            assertEquals(Intent.ACTION_DIAL + " tel:+79990001122", call.getAction() + " " + call.getDataString());
            assertArrayEquals(new String[] {"feedback@mail.example", "shop@mail.example"},
                    started(web, 5, "shop@mail.example", id + 5).getStringArrayExtra(Intent.EXTRA_EMAIL));
            Intent sms = started(web, 6, "79990001122", id + 6);
            assertEquals("vnd.android-dir/mms-sms +79990001122", sms.getType() + " " + sms.getStringExtra("address"));
            assertEquals(CouponActivity.class.getName(), started(web, 9, "", id + 9).getComponent().getClassName());
        }
        // the page banner reloads from the server after a tap
        AdServerRule.await(() -> "<b>Call</b>".equals(shadowOf(page).getLastLoadDataWithBaseURL().data));
        assertNotNull(shadowOf(page).getOnTouchListener());
    }

    @Test
    public void orderCallSendsThePhoneAndPollSendsTheAnswer() throws Exception {
        pageBanner();
        for (boolean web : new boolean[] {false, true}) {
            int id = web ? 20 : 10;
            tap(web, 4, "", id + 4);
            server.request("bannerClicked", "banner_id=" + (id + 4) + "&");
            AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
            AdServerRule.withText(form.getWindow().getDecorView(), "Отправить").performClick();
            assertEquals("Вы не ввели телефонный номер!", ShadowToast.getTextOfLatestToast());
            ((EditText) form.findViewById(10002)).setText("79990001122");
            AdServerRule.withText(form.getWindow().getDecorView(), "Отправить").performClick();
            server.request("https://api.example/", "sendCallRequest", "banner_id=" + (id + 4) + "&", "user_phone=79990001122");

            tap(web, 7, "{\"data\":{\"poll_id\":3,\"poll_text\":\"Бензин?\",\"options\":[{\"po_id\":" + id
                    + ",\"option_text\":\"АИ-95\"}]}}", id + 7);
            AlertDialog poll = ShadowAlertDialog.getLatestAlertDialog();
            AdServerRule.withText(poll.getWindow().getDecorView(), "АИ-95").performClick();
            AdServerRule.withText(poll.getWindow().getDecorView(), "Отправить").performClick();
            server.request("sendOption", "poll_id=3&po_id=" + id + "&");
            assertEquals("Спасибо!", ShadowToast.getTextOfLatestToast());
        }
    }
}

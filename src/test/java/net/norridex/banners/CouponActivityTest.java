package net.norridex.banners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The coupon page: a tapped coupon (its id after '#') brings its actions from the server. */
@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {
    @Rule
    public AdServerRule server = new AdServerRule();

    private final CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();

    private void tapCoupon(String id) {
        WebView page = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://api.example/apis/api_coupons.php?action=getCouponsPage&user_uuid="));
        shadowOf(page).getWebViewClient().onPageFinished(page, url + "#" + id);
        server.request("getCouponActions", "coupon_id=" + id + "&");
    }

    @Test
    public void oneActionIsDoneAtOnce() throws Exception {
        server.serve("coupon_one");
        tapCoupon("12");
        server.request("couponActionClicked", "ca_id=5&");
        AdServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("tel:79990001122", shadowOf(activity).getNextStartedActivity().getDataString());
        // the next coupon tapped asks for its actions as well
        tapCoupon("55");
        AdServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // actions that lack a field are an error told to the user
        server.serve("coupon_broken");
        tapCoupon("56");
        AdServerRule.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Ошибка при получении купонов"));
    }

    @Test
    public void severalActionsAreButtons_orderCallFormIsSent_couponShared() throws Exception {
        server.serve("coupon_several");
        tapCoupon("13");
        AdServerRule.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog buttons = ShadowDialog.getLatestDialog();

        AdServerRule.withText(buttons.getWindow().getDecorView(), "Заказать звонок").performClick();
        server.request("couponActionClicked", "ca_id=6&");
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.getWindow().getDecorView().findViewWithTag("phone")).setText("79990001122");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String sent = server.request("https://api.example/", "sendCallRequest", "coupon_id=13&");
        assertTrue(sent, sent.contains("user_data=%7B%22data%22%3A%5B%7B%22ccl_name%22%3A%22phone%22%2C%22ccl_text%22%3A%2279990001122%22%7D%5D%7D&"));
        AdServerRule.await(() -> "Отправлено".equals(ShadowToast.getTextOfLatestToast()));

        AdServerRule.withText(buttons.getWindow().getDecorView(), "Поделиться").performClick();
        server.request("/img/c.png");
        AdServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Купон -10%", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.hasExtra(Intent.EXTRA_STREAM));
    }
}

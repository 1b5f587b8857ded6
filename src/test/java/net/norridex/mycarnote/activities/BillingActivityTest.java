package net.norridex.mycarnote.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import net.norridex.mycarnote.EmptyDatabase;
import net.norridex.mycarnote.R;
import net.norridex.mycarnote.activities.records.AddRecordActivity;
import net.norridex.mycarnote.activities.records.AddRecordTypeActivity;
import net.norridex.mycarnote.auxiliary.CatalogEntry;
import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.Purchases;
import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

    @Before
    public void emptyDatabase() {
        EmptyDatabase.reset();
    }

    @After
    public void clearPurchases() {
        Purchases.clear();
    }

    @Test
    public void unpaidShopTileIsRefused() {
        MyCar_v2Activity activity = Robolectric.buildActivity(MyCar_v2Activity.class).setup().get();
        final List<String> answers = new ArrayList<String>();
        AbstractBillingObserver observer = new AbstractBillingObserver(activity) {
            public void onBillingChecked(boolean supported) {
            }

            public void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state) {
            }

            public void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response) {
                answers.add(itemId + " " + response);
            }

            public void onSubscriptionChecked(boolean supported) {
            }
        };
        BillingController.registerObserver(observer);
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.main32).performClick();
        BillingController.unregisterObserver(observer);

        assertEquals("[mycar_vip RESULT_BILLING_UNAVAILABLE]", answers.toString());
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(R.drawable.main32, shadowOf(((ImageView) activity.findViewById(R.id.main32)).getDrawable()).getCreatedFromResId());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertFalse(prefs.getBoolean("buy_vip", true) || prefs.getBoolean("buy_ads", true));
        assertEquals(0, vipRows(activity));
        assertTrue(BillingController.getTransactions(activity).isEmpty());
    }

    @Test
    public void catalogueNamesAndNotSupportedDialog() {
        // launcher, settings tile, then the settings entry of the purchase screen
        MyCar_v2Activity main = Robolectric.buildActivity(MyCar_v2Activity.class).setup().get();
        main.findViewById(R.id.main22).performClick();
        PrefActivity settings = Robolectric.buildActivity(PrefActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        PrefActivityTest.click(settings, "billing");
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), started.getComponent().getClassName());
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class, started).setup().get();
        Spinner spinner = (Spinner) activity.findViewById(R.id.item_choices);
        assertEquals(CatalogEntry.CATALOG.length, spinner.getAdapter().getCount());
        for (int i = 0; i < CatalogEntry.CATALOG.length; i++) {
            assertEquals(activity.getString(CatalogEntry.CATALOG[i].nameId), spinner.getAdapter().getItem(i));
        }
        assertFalse(activity.findViewById(R.id.buy_button).isEnabled());
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.billing_not_supported_title), dialog.getTitle());
        assertEquals(activity.getString(R.string.billing_not_supported_message), dialog.getMessage());
        assertEquals(0, ((ListView) activity.findViewById(R.id.owned_items)).getCount());
    }

    @Test
    public void purchaseUnlocksPaidFeatures() {
        Purchases.buy("mycar_profits");
        MyCar_v2Activity main = Robolectric.buildActivity(MyCar_v2Activity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        assertTrue(prefs.getBoolean("buy_vip", false) && prefs.getBoolean("buy_ads", false));
        assertEquals(1, vipRows(main));
        assertEquals(R.drawable.main32_2, shadowOf(((ImageView) main.findViewById(R.id.main32)).getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.main32).performClick();
        assertEquals("Полная версия уже приобретена", ShadowToast.getTextOfLatestToast());

        BillingActivity shop = Robolectric.buildActivity(BillingActivity.class).setup().get();
        ListView owned = (ListView) shop.findViewById(R.id.owned_items);
        assertEquals(1, owned.getCount());
        assertEquals(shop.getString(R.string.buy_profits), owned.getItemAtPosition(0));
        Spinner spinner = (Spinner) shop.findViewById(R.id.item_choices);
        assertFalse(((android.widget.BaseAdapter) spinner.getAdapter()).isEnabled(5));
        assertTrue(((android.widget.BaseAdapter) spinner.getAdapter()).isEnabled(0));

        Activity types = Robolectric.buildActivity(AddRecordTypeActivity.class).setup().get();
        assertEquals(View.GONE, types.findViewById(R.id.banner_rec).getVisibility());
        types.findViewById(R.id.record_type_profit).performClick();
        Intent started = shadowOf(types).getNextStartedActivity();
        assertEquals(AddRecordActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getIntExtra("id_", 0));
    }

    private static long vipRows(Activity activity) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("mycar1").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.queryNumEntries(db, "vip_table");
        } finally {
            db.close();
        }
    }
}

/*
 * Purchase screen built on BaseBillingActivity: a spinner of catalogue entries, a buy button and a
 * list of items already purchased. Selecting an entry stores its SKU in mSku. The button then
 * sends either a subscription or a one-time purchase request for it, depending on the entry's
 * managed type. Billing support reported by the library either enables purchases or raises a
 * warning dialog. Each refresh of owned items feeds both the catalogue adapter and the list.
 */
package net.norridex.mycarnote.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

import net.norridex.mycarnote.R;
import net.norridex.mycarnote.auxiliary.CatalogAdapter;
import net.norridex.mycarnote.auxiliary.CatalogEntry;
import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.model.Transaction;

/**
 * Purchase items activity. This activity lists the available items to
 * purchase, which are defined in the {@link CatalogEntry} class. The
 * {@link CatalogAdapter} class makes the list of items from this catalogue.
 */
public class BillingActivity extends BaseBillingActivity {

    private ListView mOwnedItemsTable;
    private Button mBuyButton;
    // Catalog, to get access to items list
    public Spinner mSelectItemSpinner;

    /**
     * Set to true by onBillingChecked when billing is supported; read when the buy button is set
     * up and when the adapter is told about subscriptions.
     */
    private boolean isEnable = false;
    
    Context ctx;
    
    /**
     * Builds a non-cancellable warning with a single OK button; the null listener means OK only
     * closes it.
     */
    private Dialog createDialog(int titleId, int messageId) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleId).setIcon(android.R.drawable.stat_sys_warning)
                .setMessage(messageId).setCancelable(false)
                .setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }
    
    /**
     * Overrides the base version without calling it, so it repeats the restore itself and also
     * records support in isEnable. Unsupported billing shows DIALOG_BILLING_NOT_SUPPORTED_ID.
     */
    public void onBillingChecked(boolean supported) {
        if (supported) {
            restoreTransactions();
            isEnable = true;
        } else {
            showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy);
        ctx = getApplicationContext();
        
        // Set button for buy
        mBuyButton = (Button) findViewById(R.id.buy_button);
        // Uses isEnable as it stands at this point in onCreate, after super.onCreate has started
        // the support check.
        mBuyButton.setEnabled(isEnable);
        mBuyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The spinner position indexes CatalogEntry.CATALOG directly, which works because
                // the adapter is built from that same array; mSku is set by the selection listener
                // below.
                if (CatalogEntry.CATALOG[mSelectItemSpinner.getSelectedItemPosition()].managed == CatalogEntry.Managed.SUBSCRIPTION) {
                    // Subscription
                    BillingController.requestSubscription(BillingActivity.this, mSku, true /* confirm */,
                            null /* developerPayload */);
                } else {
                    // Regular purchase
                    BillingController.requestPurchase(BillingActivity.this, mSku, true /* confirm */,
                            null /* developerPayload */);
                }
            }
        });
        mSelectItemSpinner = (Spinner) findViewById(R.id.item_choices);
        mCatalogAdapter = new CatalogAdapter(this, CatalogEntry.CATALOG);
        mSelectItemSpinner.setAdapter(mCatalogAdapter);
        
        mSelectItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSku = CatalogEntry.CATALOG[position].sku;
            }
            
            public void onNothingSelected(AdapterView<?> arg0) {
                // Do nothing.
            }
        });
        mOwnedItemsTable = (ListView) findViewById(R.id.owned_items);
        
        // Subscriptions are offered only from API level 8; older devices get the
        // subscriptions-not-supported dialog instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mCatalogAdapter.setSubscriptionsSupported(isEnable);
        } else {
            showDialog(DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID);
        }
        
      
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_BILLING_NOT_SUPPORTED_ID:
                dialog = createDialog(R.string.billing_not_supported_title,
                        R.string.billing_not_supported_message);
                break;
            case DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID:
                dialog = createDialog(R.string.subscriptions_not_supported_title,
                        R.string.subscriptions_not_supported_message);
                break;
            default:
                dialog = null;
        }
        return dialog;
    }

    // Collect purchased items and show them in the list
    @Override
    protected void updateOwnedItems() {
        // Replaces the base version entirely. Here the preference flags and database VIP rows are
        // not touched; only the catalogue adapter's owned list and the visible list are refreshed.
        // It runs from onResume and on purchase-state changes, after onCreate has set
        // mCatalogAdapter and mOwnedItemsTable.
        final List<Transaction> transactions = BillingController
                .getTransactions(this);
        final ArrayList<String> ownedItems = new ArrayList<String>();
        final ArrayList<String> ownedItemsForList = new ArrayList<String>();
        for (Transaction t : transactions) {
            if (t.purchaseState == Transaction.PurchaseState.PURCHASED) {
                ownedItems.add(t.productId);
                // ownedItems keeps the raw SKUs for the adapter, while ownedItemsForList holds
                // readable names at the same index for display.
                ownedItemsForList.add(getNameOfPurchase(t.productId));
            }
        }
        
        // Fill actual list owned items in purchase
        mCatalogAdapter.setOwnedItems(ownedItems);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.item_row, R.id.item_name, ownedItemsForList);
        mOwnedItemsTable.setAdapter(adapter);
    }
    
    private String getNameOfPurchase(String id_name){
        // SKUs without a case here, such as mycar_vip, are shown as the raw id.
        if(id_name.equals("mycar_ads"))
            id_name = ctx.getString(R.string.buy_ads);
        else if(id_name.equals("mycar_notifi"))
            id_name = ctx.getString (R.string.buy_autonotification);
        else if(id_name.equals("mycar_csv"))
            id_name = ctx.getString (R.string.buy_csv);
        else if(id_name.equals("mycar_cps"))
            id_name = ctx.getString (R.string.buy_custom_stats);
        else if(id_name.equals("mycar_donate"))
            id_name = ctx.getString (R.string.buy_donate);
        else if(id_name.equals("mycar_donate_vip"))
            id_name = ctx.getString (R.string.buy_donate_vip);
        else if(id_name.equals("mycar_font"))
            id_name = ctx.getString (R.string.buy_font);
        else if(id_name.equals("mycar_profits"))
            id_name = ctx.getString (R.string.buy_profits);
        
        return id_name;       
    }
    
    @Override
    public void onStart() {
       super.onStart();
       // Starts the Flurry session that onStop ends.
       FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY"); 
    }

    @Override
    public void onStop() {
       super.onStop();
       FlurryAgent.onEndSession(this);
    }
}

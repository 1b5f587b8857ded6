/*
 * Shared base for screens that talk to the in-app billing library. onCreate registers an observer
 * that forwards each billing callback to an overridable method here, then asks whether billing and
 * subscriptions are supported. When billing is supported, past transactions are restored unless
 * the observer reports them as already restored. Each onResume and each purchase-state change
 * rebuilds the purchase flags from the stored transactions, writing them to the default
 * preferences and to the database through DBAdapter. Subclasses override the callbacks and
 * updateOwnedItems to change this flow.
 */
package net.norridex.mycarnote.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import net.norridex.mycarnote.auxiliary.CatalogAdapter;
import net.norridex.mycarnote.database.DBAdapter;
import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;

public class BaseBillingActivity extends Activity {
    protected AbstractBillingObserver mBillingObserver;

    /**
     * Dialog ids for showDialog; subclasses build the matching dialogs in onCreateDialog.
     */
    protected static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
    protected static final int DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID = 3;

    protected CatalogAdapter mCatalogAdapter;
    protected String mSku;
    protected static boolean isOwned = false;
    
    protected Handler mHandler;
    
    protected ProgressDialog mProgressDialog;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Every message, including the 0 sent at the end of updateOwnedItems, falls to the default
        // case, so the handler only passes it on to the base Handler.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
              switch (msg.what) {
              default:
                break;
              }
              super.handleMessage(msg);
            };
          };

        // Forwarding through BaseBillingActivity.this means subclass overrides of onBillingChecked
        // and the other callbacks receive the events without changing the observer.
        mBillingObserver = new AbstractBillingObserver(this) {
            public void onBillingChecked(boolean supported) {
                BaseBillingActivity.this.onBillingChecked(supported);
            }

            public void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state) {
                BaseBillingActivity.this.onPurchaseStateChanged(itemId, state);
            }
            
            public void onRequestPurchaseResponse(String itemId,
                    BillingRequest.ResponseCode response) {
                BaseBillingActivity.this.onRequestPurchaseResponse(itemId, response);
            };

            public void onSubscriptionChecked(boolean supported) {
                BaseBillingActivity.this.onSubscriptionChecked(supported);
            };
        };

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("Загрузка...");
        
        // The observer is registered before the support checks so their results can reach it.
        BillingController.registerObserver(mBillingObserver);
        BillingController.checkBillingSupported(this);
        BillingController.checkSubscriptionSupported(this);
    }

    public void onBillingChecked(boolean supported) {
        if (supported) {
            restoreTransactions();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops the library from calling back into a destroyed activity.
        BillingController.unregisterObserver(mBillingObserver);
        super.onDestroy();
    }

    public void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response) {
    }

    public void onSubscriptionChecked(boolean supported) {
    }

    protected void restoreTransactions() {
        // Skips the request when the observer reports transactions as already restored.
        if (!mBillingObserver.isTransactionsRestored()) {
            // Restore transactions
            BillingController.restoreTransactions(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Update purchases
        updateOwnedItems();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        mProgressDialog.dismiss();
    }

    public void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state) {
        updateOwnedItems();
    }

    // Collect purchased items and store the purchase flags
    protected void updateOwnedItems() {
        final List<Transaction> transactions = BillingController
                .getTransactions(this);
        final ArrayList<String> ownedItems = new ArrayList<String>();
        for (Transaction t : transactions) {
            if (t.purchaseState == Transaction.PurchaseState.PURCHASED) {
                ownedItems.add(t.productId);
            }
        }
        // Reset purchase flags
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Both flags and the VIP state in the database are cleared first and set again only for
        // purchases still marked PURCHASED. An item that is no longer purchased therefore loses
        // its effect on the next refresh.
        final SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("buy_vip", false);
        ed.putBoolean("buy_ads",false);
        
        DBAdapter dba = new DBAdapter(getApplicationContext());
        dba.open();
        dba.removeVip();
        
        // Any one of the listed SKUs turns on both flags together; several matches call addVip
        // once per match.
        for ( String ownedItem : ownedItems) {
            if (ownedItem.equals("mycar_ads") || ownedItem.equals("mycar_notifi") || ownedItem.equals("mycar_csv") || ownedItem.equals("mycar_cps")
                    || ownedItem.equals("mycar_profits") || ownedItem.equals("mycar_donate") || ownedItem.equals("mycar_donate_vip") || ownedItem.equals("mycar_vip")) {
                ed.putBoolean("buy_vip", true);
                ed.putBoolean("buy_ads",true);
                
                dba.addVip();
            }
        }
        
        dba.close();
        // commit writes synchronously, so the flags are stored before the handler message below is
        // sent.
        ed.commit();
        
        mHandler
        .sendEmptyMessage(0);
    }
}

/*
 * Stand-in for the in-app billing library's observer base, which no registry serves: the
 * callbacks the activity overrides and the restored-transactions mark.
 */
package net.robotmedia.billing.helper;

import android.app.Activity;

import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.model.Transaction;

public abstract class AbstractBillingObserver {
    protected Activity activity;
    private boolean transactionsRestored;

    public AbstractBillingObserver(Activity activity) {
        this.activity = activity;
    }

    public boolean isTransactionsRestored() {
        return transactionsRestored;
    }

    public void onTransactionsRestored() {
        transactionsRestored = true;
    }

    public abstract void onBillingChecked(boolean supported);

    public abstract void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state);

    public abstract void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response);

    public abstract void onSubscriptionChecked(boolean supported);
}

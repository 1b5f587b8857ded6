/*
 * Stand-in for the in-app billing library, which no registry serves, with no store behind it:
 * billing and subscriptions are reported unsupported, every purchase request is refused, and no
 * transaction is held. Only test code adds one, through the package-private list.
 */
package net.robotmedia.billing;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;

public final class BillingController {
    private static final List<AbstractBillingObserver> observers = new ArrayList<AbstractBillingObserver>();
    static final List<Transaction> transactions = new ArrayList<Transaction>();

    private BillingController() {
    }

    public static void registerObserver(AbstractBillingObserver observer) {
        observers.add(observer);
    }

    public static void unregisterObserver(AbstractBillingObserver observer) {
        observers.remove(observer);
    }

    public static void checkBillingSupported(Context context) {
        for (AbstractBillingObserver o : new ArrayList<AbstractBillingObserver>(observers)) {
            o.onBillingChecked(false);
        }
    }

    public static void checkSubscriptionSupported(Context context) {
        for (AbstractBillingObserver o : new ArrayList<AbstractBillingObserver>(observers)) {
            o.onSubscriptionChecked(false);
        }
    }

    public static void restoreTransactions(Context context) {
        for (AbstractBillingObserver o : new ArrayList<AbstractBillingObserver>(observers)) {
            o.onTransactionsRestored();
        }
    }

    public static void requestPurchase(Context context, String itemId, boolean confirm, String developerPayload) {
        for (AbstractBillingObserver o : new ArrayList<AbstractBillingObserver>(observers)) {
            o.onRequestPurchaseResponse(itemId, BillingRequest.ResponseCode.RESULT_BILLING_UNAVAILABLE);
        }
    }

    public static void requestSubscription(Context context, String itemId, boolean confirm, String developerPayload) {
        requestPurchase(context, itemId, confirm, developerPayload);
    }

    public static List<Transaction> getTransactions(Context context) {
        return new ArrayList<Transaction>(transactions);
    }
}

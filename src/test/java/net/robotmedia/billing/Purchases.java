package net.robotmedia.billing;

import net.robotmedia.billing.model.Transaction;

/**
 * Test-only access to the billing stand-in: adds a purchased transaction, and clears them all.
 */
public final class Purchases {
    private Purchases() {
    }

    public static void buy(String productId) {
        BillingController.transactions.add(new Transaction(productId, Transaction.PurchaseState.PURCHASED));
    }

    public static void clear() {
        BillingController.transactions.clear();
    }
}

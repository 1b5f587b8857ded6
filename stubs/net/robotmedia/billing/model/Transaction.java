/*
 * Stand-in for the in-app billing library's stored transaction, which no registry serves.
 */
package net.robotmedia.billing.model;

public class Transaction {
    public enum PurchaseState {
        PURCHASED, CANCELLED, REFUNDED, EXPIRED
    }

    public String productId;
    public PurchaseState purchaseState;

    public Transaction(String productId, PurchaseState purchaseState) {
        this.productId = productId;
        this.purchaseState = purchaseState;
    }
}

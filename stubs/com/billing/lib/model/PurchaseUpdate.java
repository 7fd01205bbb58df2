// Stand-in for the billing library's purchase update: one product's state as the market reports it.
package com.billing.lib.model;

public class PurchaseUpdate {

	public enum PurchaseState { PURCHASED, CANCELED, REFUNDED }

	public final String productId;
	public final PurchaseState purchaseState;

	public PurchaseUpdate(String productId, PurchaseState purchaseState) {
		this.productId = productId;
		this.purchaseState = purchaseState;
	}
}

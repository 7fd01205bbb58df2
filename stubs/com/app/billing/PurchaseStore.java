// Stand-in for the billing library's purchase store (the market's in-app billing service can't be
// had). It answers unpaid: nothing is purchased until a test's own call records a purchase.
package com.app.billing;

import com.billing.lib.model.PurchaseUpdate;

import java.util.HashMap;
import java.util.Map;

public class PurchaseStore {

	/** Told of each purchase state the store reports. */
	public interface Listener {
		void onPurchaseUpdate(PurchaseUpdate update);
	}

	private final Map<String, PurchaseUpdate.PurchaseState> states = new HashMap<>();
	private final Listener listener;

	public PurchaseStore(Listener listener) {
		this.listener = listener;
	}

	public boolean isPurchased(String productId) {
		return states.get(productId) == PurchaseUpdate.PurchaseState.PURCHASED;
	}

	public boolean hasPurchases() {
		return states.containsValue(PurchaseUpdate.PurchaseState.PURCHASED);
	}

	/** Reports again every state the store holds, as a market's restore does. */
	public void restoreTransactions() {
		for(Map.Entry<String, PurchaseUpdate.PurchaseState> e : new HashMap<>(states).entrySet()) {
			listener.onPurchaseUpdate(new PurchaseUpdate(e.getKey(), e.getValue()));
		}
	}

	/** A purchase request: the stand-in market takes no payment, so it answers CANCELED. */
	public void requestPurchase(String productId) {
		record(productId, PurchaseUpdate.PurchaseState.CANCELED);
	}

	/** The market's answer for one product; only a test's own call gives PURCHASED. */
	public void record(String productId, PurchaseUpdate.PurchaseState state) {
		states.put(productId, state);
		listener.onPurchaseUpdate(new PurchaseUpdate(productId, state));
	}
}

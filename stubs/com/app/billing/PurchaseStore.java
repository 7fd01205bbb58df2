// Stand-in for the billing library's purchase store (the market's in-app billing service can't be
// had). It answers unpaid: nothing is purchased until a test's own call records a purchase. The
// market's answers are kept in the app's own storage, so every activity and every later start see
// them.
package com.app.billing;

import android.content.Context;
import android.content.SharedPreferences;

import com.billing.lib.model.PurchaseUpdate;

import java.util.Map;

public class PurchaseStore {

	/** Told of each purchase state the store reports. */
	public interface Listener {
		void onPurchaseUpdate(PurchaseUpdate update);
	}

	/** Product id to the name of its last PurchaseState. */
	private final SharedPreferences states;
	private final Listener listener;

	public PurchaseStore(Context context, Listener listener) {
		this.states = context.getSharedPreferences("BillingPurchases", Context.MODE_PRIVATE);
		this.listener = listener;
	}

	public boolean isPurchased(String productId) {
		return PurchaseUpdate.PurchaseState.PURCHASED.name().equals(states.getString(productId, null));
	}

	public boolean hasPurchases() {
		return states.getAll().containsValue(PurchaseUpdate.PurchaseState.PURCHASED.name());
	}

	/** Reports again every state the store holds, as a market's restore does. */
	public void restoreTransactions() {
		for(Map.Entry<String, ?> e : states.getAll().entrySet()) {
			listener.onPurchaseUpdate(new PurchaseUpdate(e.getKey(), PurchaseUpdate.PurchaseState.valueOf((String) e.getValue())));
		}
	}

	/** A purchase request: the stand-in market takes no payment, so it answers CANCELED. */
	public void requestPurchase(String productId) {
		record(productId, PurchaseUpdate.PurchaseState.CANCELED);
	}

	/** The market's answer for one product; only a test's own call gives PURCHASED. */
	public void record(String productId, PurchaseUpdate.PurchaseState state) {
		states.edit().putString(productId, state.name()).commit();
		listener.onPurchaseUpdate(new PurchaseUpdate(productId, state));
	}
}

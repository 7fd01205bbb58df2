// Stand-in for the shared library's billing activity: it holds the purchase store (which answers
// unpaid, see PurchaseStore), checks that billing is supported when created and relays the store's
// answers to the callbacks below.
package com.shared.library.app;

import android.app.Activity;
import android.os.Bundle;

import com.app.billing.PurchaseStore;
import com.billing.lib.model.PurchaseUpdate;
import com.shared.library.model.Result;

public class BaseActivity extends Activity implements PurchaseStore.Listener {

	public PurchaseStore billingManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		billingManager = new PurchaseStore(this, this);
		// The stand-in market supports billing.
		onFavoritesChanged(true);
	}

	public void requestPurchase(String productId) {
		billingManager.requestPurchase(productId);
	}

	public boolean isUpgraded() {
		return billingManager.hasPurchases();
	}

	@Override
	public void onPurchaseUpdate(PurchaseUpdate update) {
		onDataChanged(update);
	}

	public void onDataChanged(Result result) {
	}

	public void onDataChanged(PurchaseUpdate purchase) {
	}

	/** Called with whether billing is supported. */
	public void onFavoritesChanged(boolean billingSupported) {
	}

	public void onRefresh() {
	}
}

/*
 * Stand-in for Google Play's in-app billing helper. No billing service is reached: setup always
 * succeeds, the inventory holds only what a test has marked as owned, and a purchase flow ends
 * unpaid unless the item is already owned. Nothing in the app marks an item as owned.
 */
package com.ralvaria.hidesoftkeys.iap.util;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

	private static final Set<String> owned = new HashSet<String>();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	/**
	 * For tests only: marks a SKU as bought, or clears it.
	 */
	public static synchronized void setOwned(String sku, boolean isOwned) {
		if (isOwned) {
			owned.add(sku);
		} else {
			owned.remove(sku);
		}
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful"));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inventory;
		synchronized (IabHelper.class) {
			inventory = new Inventory(new HashSet<String>(owned));
		}
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed"), inventory);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		boolean isOwned;
		synchronized (IabHelper.class) {
			isOwned = owned.contains(sku);
		}
		if (isOwned) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned"), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "No billing service: purchase not made"), null);
		}
	}

	public void dispose() {
	}
}

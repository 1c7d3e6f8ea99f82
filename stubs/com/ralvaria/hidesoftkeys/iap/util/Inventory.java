/*
 * Stand-in for Google Play's in-app billing inventory: the SKUs the user owns.
 */
package com.ralvaria.hidesoftkeys.iap.util;

import java.util.Set;

public class Inventory {
	private final Set<String> skus;

	Inventory(Set<String> skus) {
		this.skus = skus;
	}

	public boolean hasPurchase(String sku) {
		return skus.contains(sku);
	}
}

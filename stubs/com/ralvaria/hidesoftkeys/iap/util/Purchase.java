/*
 * Stand-in for Google Play's in-app billing purchase. The stand-in IabHelper never completes a
 * purchase, so none is made; it exists for the listener's signature.
 */
package com.ralvaria.hidesoftkeys.iap.util;

public class Purchase {
	private String sku;

	public String getSku() {
		return sku;
	}
}

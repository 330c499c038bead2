// Stand-in for the billing helper's inventory. The stand-in helper owns nothing, so no product
// id has a purchase.
package com.android.vending.billing.util;

public class Inventory {

	public Purchase getPurchase(String sku) {
		return null;
	}
}

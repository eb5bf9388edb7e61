/*
 * Reports a purchase's outcome through either a success or failure callback.
 */
package com.quavano.HelloKittyHumblePie.Interface;

public interface PurchaseListener {
	public void purchasedSuccess();
	public void purchasedFailed();
}

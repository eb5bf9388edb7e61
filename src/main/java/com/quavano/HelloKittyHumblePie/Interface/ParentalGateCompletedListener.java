/*
 * Single callback fired when the parental gate has been completed.
 */
package com.quavano.HelloKittyHumblePie.Interface;

public interface ParentalGateCompletedListener {
	public void parentalGateCompleted();
}

// Stand-in for Amazon In-App Purchasing's FulfillmentResult: what the app reports for a receipt.
package com.amazon.device.iap.model;

/**
 * The SDK's enum also has UNAVAILABLE.
 */
public enum FulfillmentResult { FULFILLED }

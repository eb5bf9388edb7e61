// Stands in for the Adjust SDK's ResponseData: the outcome of one tracking call.
package com.adjust.sdk;

/**
 * Empty here, unlike the SDK's ResponseData, which holds the call's outcome.
 */
public class ResponseData {
}

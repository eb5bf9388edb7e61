package galnofen.android.tstoreiap.impl.helper;

import galnofen.android.tstoreiap.impl.pdu.CommandRequest;

/**
 * Builds the JSON commands sent through the T store's sendCommandRequest.
 */
public class CommandBuilder {
    /**
     * These go into the command's "method" field.
     */
    private static final String METHOD_PRODUCT_INFO = "request_product_info";
    private static final String METHOD_PURCHASE_HISTORY = "request_purchase_history";

    /**
     * Asks for the price and details of every product of the app.
     */
    public String requestProductInfo(String appId) {
        // Returns what the current converter gives. For JsonConverter that is null when building
        // the JSON fails.
        return ConverterFactory.getConverter().toJson(
                CommandRequest.makeRequest(METHOD_PRODUCT_INFO, CommandRequest.Parameter.makeParam(appId)));
    }

    /**
     * Asks for the products the user has bought in the app.
     */
    public String requestPurchaseHistory(String appId) {
        return ConverterFactory.getConverter().toJson(
                CommandRequest.makeRequest(METHOD_PURCHASE_HISTORY, CommandRequest.Parameter.makeParam(appId)));
    }
}

// Stand-in for SK planet T store's IapPlugin, the app's link to the T store. No store app and no network: the products
// are what addProduct put in, the purchase history is kept from getPlugin on, and each reply reaches the callback on
// the main looper after the request has returned. A payment is refused unless a test's own call to setPaying(true)
// pays it.
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class IapPlugin {
    public interface RequestCallback {
        void onError(String requestId, String errorCode, String errorMessage);

        void onResponse(IapResponse response);
    }

    private static final String CODE_OK = "0000";
    private static final String CODE_UNKNOWN_PRODUCT = "9100";
    private static final String CODE_NOT_PAID = "9200";

    private static final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
    private static final List<JSONObject> history = new ArrayList<JSONObject>();
    private static boolean paying;

    private boolean exited;

    private IapPlugin() {
    }

    /** Puts a product in the store; a type of "subscription" or "auto-renewal-month" makes it a subscription. */
    public static void addProduct(String id, String name, String type, double price) {
        try {
            products.put(id, new JSONObject().put("id", id).put("name", name).put("type", type).put("price", price));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Whether the next payments are paid; getPlugin sets it back to false. */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    /** Connects to the store ("development" or "release" alike): a new session with an empty history, unpaid. */
    public static IapPlugin getPlugin(Context context, String mode) {
        history.clear();
        paying = false;
        return new IapPlugin();
    }

    public void exit() {
        exited = true;
    }

    /** A JSON command {"method", "param": {"appid", "product_id": [...]}}: product info or purchase history. */
    public Bundle sendCommandRequest(String json, RequestCallback callback) {
        if (exited) {
            return null;
        }
        try {
            final JSONObject command = new JSONObject(json);
            final JSONObject param = command.getJSONObject("param");
            final JSONArray found = new JSONArray();
            if ("request_product_info".equals(command.optString("method"))) {
                final JSONArray ids = param.optJSONArray("product_id");
                if (ids == null || ids.length() == 0) {
                    for (JSONObject product : products.values()) {
                        found.put(product);
                    }
                } else {
                    for (int i = 0; i < ids.length(); i++) {
                        if (products.containsKey(ids.getString(i))) {
                            found.put(products.get(ids.getString(i)));
                        }
                    }
                }
            } else if ("request_purchase_history".equals(command.optString("method"))) {
                for (JSONObject purchase : history) {
                    found.put(purchase);
                }
            } else {
                return accepted(-1, "unknown method");
            }
            return reply(callback, CODE_OK, found);
        } catch (JSONException e) {
            return accepted(-1, "invalid request");
        }
    }

    /** Parameters "appid=...&product_id=...": the product is bought when paid, with validity 1 in the history. */
    public Bundle sendPaymentRequest(String params, RequestCallback callback) {
        if (exited) {
            return null;
        }
        final Map<String, String> values = new LinkedHashMap<String, String>();
        for (String pair : params.split("&")) {
            final int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(pair.substring(0, equals), pair.substring(equals + 1));
            }
        }
        if (!values.containsKey("appid") || !values.containsKey("product_id")) {
            return accepted(-1, "invalid request");
        }
        final JSONObject product = products.get(values.get("product_id"));
        if (product == null) {
            return reply(callback, CODE_UNKNOWN_PRODUCT, new JSONArray());
        }
        if (!paying) {
            return reply(callback, CODE_NOT_PAID, new JSONArray());
        }
        try {
            final JSONObject purchase = new JSONObject(product.toString()).put("validity", 1);
            history.add(purchase);
            return reply(callback, CODE_OK, new JSONArray().put(purchase));
        } catch (JSONException e) {
            return accepted(-1, e.getMessage());
        }
    }

    private static Bundle accepted(int code, String message) {
        final Bundle bundle = new Bundle();
        bundle.putInt("req.rescode", code);
        bundle.putString("req.resmsg", message);
        bundle.putString("req.id", UUID.randomUUID().toString());
        return bundle;
    }

    private static Bundle reply(final RequestCallback callback, String code, JSONArray found) {
        final Bundle bundle = accepted(0, "");
        try {
            final String body = new JSONObject().put("result",
                    new JSONObject().put("code", code).put("txid", bundle.getString("req.id")).put("product", found)).toString();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    callback.onResponse(new IapResponse(body));
                }
            });
        } catch (JSONException e) {
            return accepted(-1, e.getMessage());
        }
        return bundle;
    }
}

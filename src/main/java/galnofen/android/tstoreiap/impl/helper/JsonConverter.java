/*
 * Turns a CommandRequest into a JSON string and turns reply strings into Response and
 * VerifyReceipt objects. Parsing a reply builds the Response, then hands each element of "product"
 * to the static fromJson(JSONObject), which drops elements it cannot use. Every JSONException is
 * caught and becomes a null result, so callers must check for null.
 */
package galnofen.android.tstoreiap.impl.helper;

import galnofen.android.tstoreiap.impl.pdu.CommandRequest;
import galnofen.android.tstoreiap.impl.pdu.Response;
import galnofen.android.tstoreiap.impl.pdu.VerifyReceipt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converter on org.json: a command as {"method", "param": {"appid", "product_id": [...], "action"}}, a reply as
 * {"result": {"code", "product": [...]}}. Input that is not such JSON gives null.
 */
public class JsonConverter implements Converter {

    @Override
    public String toJson(CommandRequest cr) {
        try {
            JSONObject param = new JSONObject();
            param.put("appid", cr.param.appid);
            param.put("product_id", new JSONArray(cr.param.product_id));
            param.put("action", cr.param.action);
            return new JSONObject().put("method", cr.method).put("param", param).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public Response fromJson(String json) {
        try {
            // A reply without a "result" object throws here, so the whole call returns null.
            JSONObject result = new JSONObject(json).getJSONObject("result");
            Response response = new Response();
            response.result = new Response.Result();
            response.result.code = result.getString("code");
            // optJSONArray gives null when "product" is missing or is not an array; the loop then
            // runs zero times and the product list stays empty.
            JSONArray products = result.optJSONArray("product");
            for (int i = 0; products != null && i < products.length(); i++) {
                // Elements that are not objects, or that have no "id", come back null and are
                // skipped. For example, [{"id":"a"}, 5, {"name":"b"}] yields one product.
                Response.Product product = fromJson(products.optJSONObject(i));
                if (product != null) {
                    response.result.product.add(product);
                }
            }
            return response;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public VerifyReceipt fromJson2VerifyReceipt(String json) {
        try {
            // The JSON is parsed only to check that it is valid; none of its fields are read.
            new JSONObject(json);
            return new VerifyReceipt();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * One product of a reply; null when there is no object or it has no id.
     */
    public static Response.Product fromJson(JSONObject json) {
        if (json == null || !json.has("id")) {
            return null;
        }
        Response.Product product = new Response.Product();
        product.id = json.optString("id");
        product.name = json.optString("name");
        product.type = json.optString("type");
        // A missing or non-numeric price or validity becomes 0.
        product.price = json.optDouble("price", 0);
        product.validity = json.optInt("validity", 0);
        return product;
    }
}

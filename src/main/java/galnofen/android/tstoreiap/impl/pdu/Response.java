package galnofen.android.tstoreiap.impl.pdu;

import java.util.ArrayList;
import java.util.List;

/**
 * A T store server reply: its result code and the products it lists.
 */
public class Response {
    /**
     * JsonConverter always sets code when it returns a Response.
     */
    public static class Result {
        /** "0000" when the request succeeded. */
        public String code;
        /** Never null; empty when the reply lists no product. */
        public final List<Product> product = new ArrayList<Product>();
    }

    public static class Product {
        public String id;
        public String name;
        /** "subscription" and "auto-renewal-month" mark a subscription. */
        public String type;
        /**
         * 0 when the reply gives no price.
         */
        public double price;
        /** 0 when the item is not valid. */
        public int validity;
    }

    /**
     * Null until set. JsonConverter always fills it.
     */
    public Result result;
}

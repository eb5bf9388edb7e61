// Stand-in for the China Mobile MM billing SDK's Purchase (mm.purchasesdk), written from the plug-ins' calls.
// No network: init answers on the main looper, an order comes back cancelled unless a test has called
// setNextResult, and paid pay codes are kept on the device, where query finds them.
package mm.purchasesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Purchase {
    private static final int INIT_OK = 100;
    private static final int INIT_FAILED = 130;
    private static final int QUERY_OWNED = 101;
    private static final int QUERY_NOT_OWNED = 103;
    private static final int ORDER_OK = 102;
    private static final int ORDER_CANCELLED = 401;
    private static final int NOT_INITIALIZED = 131;

    private static final Purchase instance = new Purchase();
    private static Integer nextResult;

    private String appId;
    private boolean initialized;

    public static Purchase getInstance() {
        return instance;
    }

    /** Makes the next order answer with this billing code instead of a cancel. */
    public static void setNextResult(int code) {
        nextResult = code;
    }

    public static String getReason(int code) {
        switch (code) {
            case INIT_OK: return "Init finished";
            case QUERY_OWNED: return "Ordered";
            case QUERY_NOT_OWNED: return "Not ordered";
            case ORDER_OK: return "Order finished";
            case ORDER_CANCELLED: return "Cancelled by user";
            case NOT_INITIALIZED: return "Not initialized";
            default: return "Billing error " + code;
        }
    }

    public static String getDescription(int code) {
        return "code " + code + ": " + getReason(code);
    }

    public void setAppInfo(String appId, String appKey) {
        this.appId = appId;
    }

    public void setTimeout(int connectionTimeout, int dataTimeout) {
    }

    public void init(Context context, final OnPurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = appId != null;
                listener.onInitFinish(initialized ? INIT_OK : INIT_FAILED);
            }
        });
    }

    public void order(Context context, String paycode, int quantity, OnPurchaseListener listener) {
        order(context, paycode, quantity, false, listener);
    }

    public void order(Context context, String paycode, int quantity, boolean flag, OnPurchaseListener listener) {
        int code = !initialized ? NOT_INITIALIZED : nextResult != null ? nextResult : ORDER_CANCELLED;
        nextResult = null;
        if (code == ORDER_OK) {
            ordered(context).edit().putBoolean(paycode, true).apply();
        }
        listener.onBillingFinish(code, result(paycode));
    }

    public void query(Context context, String paycode, OnPurchaseListener listener) {
        listener.onQueryFinish(ordered(context).getBoolean(paycode, false) ? QUERY_OWNED : QUERY_NOT_OWNED, result(paycode));
    }

    private static SharedPreferences ordered(Context context) {
        return context.getSharedPreferences("mm.purchasesdk.ordered", Context.MODE_PRIVATE);
    }

    private static HashMap<String, String> result(String paycode) {
        HashMap<String, String> result = new HashMap<String, String>();
        result.put("Paycode", paycode);
        return result;
    }
}

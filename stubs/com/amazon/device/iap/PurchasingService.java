// Stand-in for Amazon In-App Purchasing's PurchasingService, the app's link to the store app. No store app and no
// network: the catalogue is what addProduct put in, the user's receipts are kept from registerListener on, and each
// answer reaches the registered listener on the main looper after the call has returned. A purchase fails unless a
// test's own call to setPaying(true) pays it.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PurchasingService {
    public static boolean IS_SANDBOX_MODE = false;

    /** Receipts one purchase-updates answer holds at most; the rest come as further pages. */
    private static final int PAGE_SIZE = 1;

    private static final Map<String, Product> catalogue = new HashMap<String, Product>();
    private static final List<Receipt> receipts = new ArrayList<Receipt>();
    private static final Set<String> fulfilledReceiptIds = new HashSet<String>();
    private static PurchasingListener listener;
    private static String userId;
    private static boolean paying;
    private static int updatesCursor;

    private PurchasingService() {
    }

    /** Puts a product in the store's catalogue. */
    public static void addProduct(Product product) {
        catalogue.put(product.getSku(), product);
    }

    /** Whether the next purchases are paid; registerListener sets it back to false. */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    public static boolean isFulfilled(String receiptId) {
        return fulfilledReceiptIds.contains(receiptId);
    }

    /** Starts a session for a new user: no receipts yet, purchases unpaid. */
    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
        userId = UUID.randomUUID().toString();
        receipts.clear();
        fulfilledReceiptIds.clear();
        paying = false;
        updatesCursor = 0;
    }

    public static RequestId getUserData() {
        final UserData userData = new UserData(userId, Locale.getDefault().getCountry());
        final UserDataResponse response = new UserDataResponse(UserDataResponse.RequestStatus.SUCCESSFUL, userData);
        answer(new Runnable() {
            public void run() {
                listener.onUserDataResponse(response);
            }
        });
        return new RequestId();
    }

    public static RequestId getProductData(Set<String> skus) {
        final Map<String, Product> found = new HashMap<String, Product>();
        final Set<String> unavailable = new HashSet<String>();
        for (String sku : skus) {
            if (catalogue.containsKey(sku)) {
                found.put(sku, catalogue.get(sku));
            } else {
                unavailable.add(sku);
            }
        }
        final ProductDataResponse response =
                new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL, found, unavailable);
        answer(new Runnable() {
            public void run() {
                listener.onProductDataResponse(response);
            }
        });
        return new RequestId();
    }

    public static RequestId purchase(String sku) {
        final RequestId requestId = new RequestId();
        final Product product = catalogue.get(sku);
        final PurchaseResponse response;
        if (product == null) {
            response = new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.INVALID_SKU, null);
        } else if (!paying) {
            response = new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.FAILED, null);
        } else {
            // Buying an entitled sku twice gives a second receipt here; the real service answers
            // ALREADY_PURCHASED.
            final Receipt receipt = new Receipt(UUID.randomUUID().toString(), sku, product.getProductType(), new Date(), null);
            receipts.add(receipt);
            response = new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.SUCCESSFUL, receipt);
        }
        answer(new Runnable() {
            public void run() {
                listener.onPurchaseResponse(response);
            }
        });
        return requestId;
    }

    /** The next page of the user's receipts; reset starts again from the first. */
    public static RequestId getPurchaseUpdates(boolean reset) {
        if (reset) {
            updatesCursor = 0;
        }
        final RequestId requestId = new RequestId();
        final int end = Math.min(receipts.size(), updatesCursor + PAGE_SIZE);
        final List<Receipt> page = new ArrayList<Receipt>(receipts.subList(updatesCursor, end));
        updatesCursor = end;
        final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(requestId,
                PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, page, end < receipts.size());
        answer(new Runnable() {
            public void run() {
                listener.onPurchaseUpdatesResponse(response);
            }
        });
        return requestId;
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        // The result is not read, so any call counts the receipt as fulfilled; the SDK's
        // FulfillmentResult also has UNAVAILABLE.
        fulfilledReceiptIds.add(receiptId);
    }

    private static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

// Stand-in for PlayPhone PSGN's PSGN, the PlayPhone store's API. No network: the items are what addItem put in and
// what the user owns is kept from init on. Answers reach the handler or billing interface on the main looper after
// the call has returned. A purchase of a known item is cancelled unless a test's own call to setPaying(true) pays it;
// an unknown item fails. A restore answers the owned items, then nothing more unless a test's own call to
// endNextRestore sets how it ends.
package com.playphone.psgn;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PSGN {
    private static final Map<String, HashMap<String, Object>> items = new HashMap<String, HashMap<String, Object>>();
    private static final Map<String, String> properties = new HashMap<String, String>();
    private static final List<HashMap<String, Object>> owned = new ArrayList<HashMap<String, Object>>();
    private static PSGNBillingInterface billing;
    private static boolean initialized;
    private static boolean paying;
    private static Boolean nextRestoreFails;
    private static long nextRestoreEndDelay;

    private PSGN() {
    }

    /** Puts an item in the store, with its display name and price. */
    public static void addItem(String id, String name, String price) {
        final HashMap<String, Object> item = new HashMap<String, Object>();
        item.put(PSGNConst.HASH_VALUES_PURCHASE_PSGN_ITEM_ID, id);
        item.put("name", name);
        item.put("price", price);
        items.put(id, item);
    }

    /** Whether the next purchases are paid; init sets it back to false. */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    /** Makes the next restore end, delayMillis after its owned items, with a failure or else an empty answer. */
    public static void endNextRestore(boolean failing, long delayMillis) {
        nextRestoreFails = failing;
        nextRestoreEndDelay = delayMillis;
    }

    /** A null value removes the property. */
    public static void setProperty(String key, String value, Activity activity) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
    }

    public static void setBilling(PSGNBillingInterface billingInterface) {
        billing = billingInterface;
    }

    /** Starts a session with nothing owned, purchases unpaid and restores ending with the owned items; it fails
     *  without a secret key. */
    public static void init(Activity activity, final PSGNHandler handler) {
        owned.clear();
        paying = false;
        nextRestoreFails = null;
        initialized = properties.containsKey(PSGNConst.PROPERTY_SECRET_KEY);
        final HashMap<String, Object> values = new HashMap<String, Object>();
        answer(new Runnable() {
            public void run() {
                if (initialized) {
                    handler.onComplete(values);
                } else {
                    handler.onFail(values);
                }
            }
        });
    }

    public static void doAction(String action) {
        doAction(action, new HashMap<String, Object>());
    }

    public static void doAction(final String action, HashMap<String, Object> data) {
        if (!initialized) {
            return;
        }
        if (PSGNConst.PSGN_PURCHASE.equals(action)) {
            final HashMap<String, Object> item = items.get(data.get(PSGNConst.HASH_VALUES_PURCHASE_PSGN_ITEM_ID));
            final boolean paid = paying;
            answer(new Runnable() {
                public void run() {
                    if (item == null) {
                        final HashMap<String, Object> error = new HashMap<String, Object>();
                        error.put(PSGNConst.HASH_VALUES_ACTION, action);
                        error.put(PSGNConst.HASH_VALUES_PURCHASE_ERROR_CODE, 404);
                        error.put(PSGNConst.HASH_VALUES_PURCHASE_ERROR_MESSAGE, "unknown item");
                        billing.onFail(error);
                    } else if (paid) {
                        owned.add(item);
                        billing.onSuccess(new HashMap<String, Object>(item));
                    } else {
                        billing.onCancel(new HashMap<String, Object>(item));
                    }
                }
            });
        } else if (PSGNConst.PSGN_RESTORE_PURCHASES.equals(action)) {
            for (final HashMap<String, Object> item : owned) {
                answer(new Runnable() {
                    public void run() {
                        billing.onRestore(new HashMap<String, Object>(item));
                    }
                });
            }
            if (nextRestoreFails != null) {
                final boolean failing = nextRestoreFails;
                nextRestoreFails = null;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        final HashMap<String, Object> answer = new HashMap<String, Object>();
                        if (failing) {
                            answer.put(PSGNConst.HASH_VALUES_ACTION, action);
                            answer.put(PSGNConst.HASH_VALUES_PURCHASE_ERROR_CODE, 503);
                            answer.put(PSGNConst.HASH_VALUES_PURCHASE_ERROR_MESSAGE, "store unavailable");
                            billing.onFail(answer);
                        } else {
                            billing.onRestore(answer);
                        }
                    }
                }, nextRestoreEndDelay);
            }
        }
    }

    /** The stand-in draws no store icon (PSGN_SHOW_ICON), so the app's activities coming and going change nothing. */
    public static void incrementActivity(Activity activity) {
    }

    public static void decrementActivity(Activity activity) {
    }

    private static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

/*
 * Connects the store's in-app purchase contract to the PlayPhone PSGN SDK. init configures PSGN
 * with the secret key, icon gravity and test mode, registers BillingCallback and starts PSGN, and
 * isReady turns true only when PSGN reports completion. requestPurchase and restorePurchase each
 * keep at most one outstanding request in an atomic slot, and the BillingCallback handlers
 * complete that request through its listener and clear the slot. Two Handler timers end a restore:
 * one waits for the first onRestore, the other is rearmed on each restored item, and whichever
 * fires reports success with the skus gathered so far. onResume and onPause keep PSGN's activity
 * count in step with the lifecycle.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;

import com.playphone.psgn.PSGN;
import com.playphone.psgn.PSGNBillingInterface;
import com.playphone.psgn.PSGNConst;
import com.playphone.psgn.PSGNHandler;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.util.Logger;
import galnofen.android.virtualstore.AppStoreInfo;
import galnofen.android.virtualstore.ProductPackage;
import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.android.virtualstore.exception.VirtualStoreRestoreException;
import galnofen.android.virtualstore.impl.data.IapAppStoreInfo;
import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;
import galnofen.android.virtualstore.impl.data.IapSubscriptionCheck;
import galnofen.android.virtualstore.impl.plugin.BaseIapPlugin;
import galnofen.android.virtualstore.impl.plugin.interfaces.IapPlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the activity lifecycle callbacks as well as the store plugin contract, so the same
 * instance receives onResume and onPause for PSGN activity counting.
 */
@Plugin(preload = true, version = "1.0")
public class PlayphoneiapPlugin extends BaseIapPlugin implements IapPlugin,
        galnofen.android.core.plugin.interfaces.Plugin,
        ActivityLifecycleCallback {

    private final static Logger log = new Logger(PlayphoneiapPlugin.class);

    // Default time to wait for the first restore response (ms)
    private static final int DEFAULT_TIMEOUT = 10000;
    // Time to wait for the next restore response (ms)
    private static final long RESTORE_NEXT_TIMEOUT = 5000L;

    /**
     * Keys read from getEnvars(). secretKey is required by init, iconPlacement must spell an
     * IconPosition constant, and restoreTimeout sets the wait for the first restore response in
     * milliseconds.
     */
    private final String KEY_SECRETKEY = "secretKey";
    private final String KEY_ICONPLACEMENT = "iconPlacement";
    private final String KEY_RESTORETIMEOUT = "restoreTimeout";

    /**
     * Only the PSGN init handler writes this flag: true after onComplete, false after onFail.
     * isPurchaseReady also requires it, so requests fail until PSGN finishes starting.
     */
    private AtomicBoolean isReady = new AtomicBoolean(false);
    /**
     * Single slot for the in-flight purchase, where null means none. requestPurchase refuses a
     * second purchase while it is set, and onSuccess, a purchase onFail and onCancel clear it.
     */
    private AtomicReference<IapPurchase> iapPurchases = new AtomicReference<IapPurchase>();
    /**
     * Same single-slot rule for restores. Either timer runnable, a restore failure or an empty
     * onRestore clears it.
     */
    private AtomicReference<IapRestore> iapRestores = new AtomicReference<IapRestore>();

    /**
     * new Handler() binds to the looper of the constructing thread, so both runnables run on that
     * thread and the plugin must be constructed on a thread that has a Looper.
     */
    private Handler restoreResponseTimeout = new Handler();
    private Handler restoreIntervalTimeout = new Handler();

    public PlayphoneiapPlugin() {

    }

    /**
     * True once at least one restored item has arrived and the interval timer has replaced the
     * first-response timer. onRestore uses it to know which callback to remove.
     */
    private boolean isWaitingForNext = false;

    /**
     * Fires when no onRestore arrives within restoreTimeout (default 10000 ms) after
     * restorePurchase. It reports success with whatever the IapRestore holds, which is no skus at
     * that point, and frees the restore slot.
     */
    private Runnable restoreResponseRunnable = new Runnable() {

        @Override
        public void run() {
            iapRestores.get().getIapRestoreListener().onIapRestoreSuccess(iapRestores.get());
            iapRestores.set(null);
        }
    };

    /**
     * Fires 5000 ms after the latest non-empty onRestore. With no further item in that window, the
     * restore counts as complete: it reports success with the collected skus and resets the state
     * for the next restore.
     */
    private Runnable restoreIntervalRunnable = new Runnable() {

        @Override
        public void run() {
            iapRestores.get().getIapRestoreListener().onIapRestoreSuccess(iapRestores.get());

            iapRestores.set(null);
            isWaitingForNext = false;

        }
    };



    @Override
    public void init() {
        super.init();

        // Secret key is mandatory
        String secretKey = getEnvars().optString(KEY_SECRETKEY, null);
        // Only an absent key fails here. The exception leaves init before any PSGN property is set
        // or PSGN.init is called.
        if (secretKey == null) {
            throw new IllegalArgumentException("Missing secret key");
        }

        // Reset the iap request
        iapPurchases.set(null);
        iapRestores.set(null);

        // Every PSGN.setProperty call and PSGN.init receive this activity, so init relies on the
        // lifecycle handler already tracking a current activity.
        Activity currentActivity = getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity();

        // Setup activity
        PSGN.setProperty(PSGNConst.PROPERTY_SECRET_KEY, secretKey, currentActivity);
        // BillingCallback is an inner class, so its handlers read and clear this instance's
        // purchase and restore slots and timers.
        PSGN.setBilling(new BillingCallback());

        // iconPlacement default to TOPLEFT
        String iconPlacement = getEnvars().optString(KEY_ICONPLACEMENT, "TOPLEFT");
        String iconPlacementParam = null;
        // valueOf is case-sensitive and throws IllegalArgumentException for any text that is not a
        // constant name, so "topleft" aborts init. For example, "BOTTOMRIGHT" maps to
        // Gravity.BOTTOM | Gravity.RIGHT.
        switch (IconPosition.valueOf(iconPlacement)) {
            case TOPLEFT:
                iconPlacementParam = String.valueOf(Gravity.TOP | Gravity.LEFT);
                break;
            case TOP:
                iconPlacementParam = String.valueOf(Gravity.TOP);
                break;
            case TOPRIGHT:
                iconPlacementParam = String.valueOf(Gravity.TOP | Gravity.RIGHT);
                break;
            case LEFT:
                iconPlacementParam = String.valueOf(Gravity.LEFT);
                break;
            case CENTER:
                iconPlacementParam = String.valueOf(Gravity.CENTER);
                break;
            case RIGHT:
                iconPlacementParam = String.valueOf(Gravity.RIGHT);
                break;
            case BOTTOMLEFT:
                iconPlacementParam = String.valueOf(Gravity.BOTTOM | Gravity.LEFT);
                break;
            case BOTTOM:
                iconPlacementParam = String.valueOf(Gravity.BOTTOM);
                break;
            case BOTTOMRIGHT:
                iconPlacementParam = String.valueOf(Gravity.BOTTOM | Gravity.RIGHT);
                break;
            default:
                iconPlacementParam = String.valueOf(Gravity.TOP | Gravity.LEFT);
                break;

        }
        // PSGN properties take strings, so the gravity bit mask is passed as its decimal text.
        PSGN.setProperty(PSGNConst.PROPERTY_ICON_GRAVITY, iconPlacementParam, currentActivity);

        // debug true turns on test mode and GXDEBUG. Otherwise test mode is set to null and
        // GXDEBUG is not touched.
        if (getEnvars().optBoolean("debug", false)) {
            PSGN.setProperty(PSGNConst.PROPERTY_TEST_MODE, "1", currentActivity);
            PSGN.setProperty("GXDEBUG", "1", currentActivity);
        } else {
            PSGN.setProperty(PSGNConst.PROPERTY_TEST_MODE, null, currentActivity);
        }

        // Initialize PlayPhone
        PSGN.init(currentActivity, new PSGNHandler() {

            @Override
            public void onFail(HashMap<String, Object> values) {

                isReady.set(false);
            }

            @Override
            public void onComplete(HashMap<String, Object> values) {
                PSGN.doAction(PSGNConst.PSGN_SHOW_ICON);
                // Shows the PSGN icon before marking the store ready. Until this runs, every
                // purchase or restore is refused with "Store is currently not available".
                isReady.set(true);
            }
        });
    }


    @Override
    public void requestPurchase(IapPurchase iapPurchase) throws VirtualStoreException {
        super.requestPurchase(iapPurchase);

        // Check if store is ready and there is no outstanding purchase request
        if (isPurchaseReady()) {
            // Purchases run one at a time. A second request made before the first one's callback
            // is refused, not queued.
            if (iapPurchases.get() == null) {
                ProductPackage pkg = getProductPackage(iapPurchase.getIapTransaction().getAppSku());
                if (pkg != null) {
                    HashMap<String, Object> purchaseData = new HashMap<String, Object>();
                    // PSGN receives the app-store sku, while the package lookup above uses the app
                    // sku.
                    purchaseData.put(PSGNConst.HASH_VALUES_PURCHASE_PSGN_ITEM_ID,
                                iapPurchase.getIapTransaction().getAppStoreSku());

                    // Send purchase to PlayPhone
                    iapPurchases.set(iapPurchase);
                    // The slot is filled before doAction, so the BillingCallback handler that
                    // reads it sees this purchase even if PSGN reports back at once.
                    PSGN.doAction(PSGNConst.PSGN_PURCHASE, purchaseData);
                } else {
                    // Invalid packages
                    iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase,
                            new VirtualStoreException(String.format("Package %s not found",
                                    iapPurchase.getIapTransaction().getAppSku())));
                }
            } else {
                iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase,
                        new VirtualStoreException("Another purchase in process"));
            }

        } else {
            iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase,
                    new VirtualStoreException("Store is currently not available"));
        }
    }

    @Override
    protected void updateSkuDetails() {
        getVirtualStorePackagesUpdateCallback().onPackagesUpdate(null);
    }

    @Override
    public void login(Activity activity) {
        // Login is not supported
    }

    @Override
    public void logout(Activity activity) {
        // Logout is not supported
    }

    @Override
    public void restorePurchase(IapRestore iapRestore) {
        // Check if store is ready and there is no outstanding restore request
        if (isPurchaseReady()) {
            if (iapRestores.get() == null) {
                // Restore
                HashMap<String, Object> restoreData = new HashMap<String, Object>();
                // The slot is filled before the action and the timer start, so an early onRestore
                // or onFail finds the request.
                iapRestores.set(iapRestore);
                PSGN.doAction(PSGNConst.PSGN_RESTORE_PURCHASES, restoreData);
                // Start timer
                restoreResponseTimeout.postDelayed(restoreResponseRunnable,
                        getEnvars().optInt(KEY_RESTORETIMEOUT, DEFAULT_TIMEOUT));
            } else {
                iapRestore.setGalnofenException(new VirtualStoreRestoreException("Another restore in process"));
                iapRestore.getIapRestoreListener().onIapRestoreFailed(iapRestore);
            }
        } else {
            iapRestore.setGalnofenException(new VirtualStoreRestoreException("Store is currently not available"));
            iapRestore.getIapRestoreListener().onIapRestoreFailed(iapRestore);
        }

    }

    @Override
    public boolean isPurchaseReady() {
        // Both network status and PSGN readiness are required. Losing the connection blocks new
        // requests but does not cancel one already outstanding.
        return getGalnofenServices().getNetworkStatusHandler().getNetworkStatus().isOnline() && isReady.get();
    }

    @Override
    public AppStoreInfo getIapAppStoreInfo(String packageId) {

        // No store info is offered, so callers get null for every package.
        return null;
    }

    @Override
    public void checkSubscriptions(IapSubscriptionCheck iapSubscriptionCheck) {
        // Subscriptions are not supported
        getSubscriptionCallback().onCheck(iapSubscriptionCheck, new VirtualStoreException("Subscription is not supported"));

    }

    @Override
    public void consumePackages() {
        // Nothing to consume

    }

    /**
     * Copies each map entry into a JSONObject, and a null or empty map yields an empty object. A
     * JSONException from put stops the copy and keeps the entries already added, and key order
     * follows HashMap iteration.
     */
    private JSONObject getPurchaseResponse(HashMap<String, Object> data) {
        JSONObject response = new JSONObject();

        if (data != null) {
            try {
                if (data.size() > 0) {
                    for (HashMap.Entry<String, Object> entry : data.entrySet()) {
                        response.put(entry.getKey(), entry.getValue());
                    }
                }
            } catch (JSONException e) {
                log.d(e);
            }
        }

        return response;
    }



    public class BillingCallback implements PSGNBillingInterface {

        @Override
        public void onSuccess(HashMap data) {
            IapPurchase iapPurchase = iapPurchases.get();

            // Set purchase response to iapTransaction
            iapPurchase.getIapTransaction().setPurchaseResponse(getPurchaseResponse(data).toString());

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("price", data.get("price"));
                jsonObject.put("productTitle", data.get("name"));

                IapAppStoreInfo iapAppStoreInfo = new IapAppStoreInfo(jsonObject);

                // Set the parsed app store info
                iapPurchase.getIapTransaction().setIapAppStoreReceiptInfo(iapAppStoreInfo);
            } catch (JSONException e) {
                log.d(e);
            }
            // The listener runs before the slot is cleared, so a new purchase started from inside
            // onIapSuccess is refused as "Another purchase in process".
            iapPurchase.getIapPurchaseListener().onIapSuccess(iapPurchase);
            iapPurchases.set(null);
        }

        @Override
        public void onFail(HashMap data) {
            // The action entry tells a purchase failure from a restore failure. The error text
            // joins code and message with a colon: code 5 with message "x" gives "5:x".
            if (data.get(PSGNConst.HASH_VALUES_ACTION).equals(PSGNConst.PSGN_PURCHASE)) {
                IapPurchase iapPurchase = iapPurchases.get();
                iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase,
                        new VirtualStoreException(data.get(PSGNConst.HASH_VALUES_PURCHASE_ERROR_CODE).toString() + ":"
                        + data.get(PSGNConst.HASH_VALUES_PURCHASE_ERROR_MESSAGE).toString()));
                iapPurchases.set(null);
            } else if (data.get("action").equals(PSGNConst.PSGN_RESTORE_PURCHASES) && iapRestores.get() != null) {
                // Restore purchase failed
                restoreResponseTimeout.removeCallbacks(restoreResponseRunnable);
                // Both timers are cancelled because either may be armed, depending on whether an
                // item already arrived.
                restoreIntervalTimeout.removeCallbacks(restoreIntervalRunnable);
                isWaitingForNext = false;
                IapRestore iapRestore = iapRestores.get();
                iapRestore.setGalnofenException(new VirtualStoreRestoreException(
                        data.get(PSGNConst.HASH_VALUES_PURCHASE_ERROR_CODE).toString() + ":"
                        + data.get(PSGNConst.HASH_VALUES_PURCHASE_ERROR_MESSAGE).toString()));
                iapRestore.getIapRestoreListener().onIapRestoreFailed(iapRestore);

                iapRestores.set(null);
            }
        }

        @Override
        public void onCancel(HashMap data) {
            // A cancelled purchase frees the slot like a failure, but it reports through
            // onIapCanceled.
            IapPurchase iapPurchase = iapPurchases.get();
            iapPurchase.getIapPurchaseListener().onIapCanceled(iapPurchase);
            iapPurchases.set(null);
        }

        @Override
        public void onRestore(HashMap data) {
            // Restored purchase received
            if (iapRestores.get() != null) {
                // Currently requesting for a restore

                // Removing timer
                if (isWaitingForNext) {
                    // Only one timer is armed at a time, so only the one that isWaitingForNext
                    // selects is removed before rearming.
                    restoreIntervalTimeout.removeCallbacks(restoreIntervalRunnable);
                } else {
                    restoreResponseTimeout.removeCallbacks(restoreResponseRunnable);
                }

                IapRestore iapRestore = iapRestores.get();

                // If data is not empty, reschedule timer
                if (data != null && data.size() > 0) {
                    // Set timer
                    restoreIntervalTimeout.postDelayed(restoreIntervalRunnable, RESTORE_NEXT_TIMEOUT);
                    isWaitingForNext = true;

                    // getAppSku maps the PSGN item id back to an app sku. An item with no match
                    // adds no sku but still rearms the interval timer above.
                    String appSku = getAppSku(data.get("id").toString());

                    // If appSku is not empty
                    if (!TextUtils.isEmpty(appSku)) {
                        if (!TextUtils.isEmpty(data.get("id").toString())) {
                            iapRestore.addSku(new IapRestore.Sku(appSku, data.get("id").toString(),
                                    getPurchaseResponse(data)));
                        }
                    }

                } else {
                    // Empty response, restore fails
                    iapRestore.setGalnofenException(new VirtualStoreRestoreException("Response is empty"));
                    // An empty response fails the whole restore, dropping any skus already
                    // collected. Timers were removed above, so no runnable fires afterwards.
                    iapRestore.getIapRestoreListener().onIapRestoreFailed(iapRestore);
                    iapRestores.set(null);
                    isWaitingForNext = false;
                }
            }
        }
    }

    /**
     * The iconPlacement setting must match one of these names exactly, and each one maps to a
     * Gravity combination in init.
     */
    private enum IconPosition {
        TOPLEFT, TOP, TOPRIGHT,
        LEFT, CENTER, RIGHT,
        BOTTOMLEFT, BOTTOM, BOTTOMRIGHT;

    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Paired with decrementActivity in onPause, so PSGN's count stays balanced across resume
        // and pause.
        PSGN.incrementActivity(activity);

    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        PSGN.decrementActivity(activity);
    }
}

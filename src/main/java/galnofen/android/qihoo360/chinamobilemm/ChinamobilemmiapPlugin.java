/*
 * Adapts a billing SDK's Purchase singleton to the BaseIapPlugin contract. init reads appId and
 * appKey from the envars and starts the SDK on the current activity's UI thread. When the SDK
 * reports init finished, it sets a static flag that isPurchaseReady returns. requestPurchase maps
 * the app SKU to a store SKU, picks an order call by product type and sends the billing result
 * code to the purchase listener's success, cancel or failure callback. restorePurchase and
 * checkSubscriptions put the store SKUs of non-consumable or subscription packages in a queue and
 * query them one at a time, so each result starts the next query until the queue is empty.
 */
package galnofen.android.qihoo360.chinamobilemm;

import android.app.Activity;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import galnofen.android.util.Logger;
import galnofen.android.virtualstore.AppStoreInfo;
import galnofen.android.virtualstore.ProductPackage;
import galnofen.android.virtualstore.ProductType;
import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.android.virtualstore.exception.VirtualStoreProductPackageNotFoundException;
import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;
import galnofen.android.virtualstore.impl.data.IapSubscriptionCheck;
import galnofen.android.virtualstore.impl.plugin.BaseIapPlugin;

import org.json.JSONObject;

public class ChinamobilemmiapPlugin extends BaseIapPlugin{

    /**
     * Fake result code passed straight to onQueryFinish to start a query chain; the listeners skip
     * logging for it, and since it is not 101 it adds no SKU.
     */
    private static final int CODE_START_QUERY = -1;
    private JSONObject envars;
    private static Logger logger = new Logger(ChinamobilemmiapPlugin.class,"Qihoo360.ChinaMobileMM");
    /**
     * Static, so all plugin instances share it; it is set when the SDK calls onInitFinish,
     * whatever the code, and read by isPurchaseReady.
     */
    private static AtomicBoolean isInitFinished = new AtomicBoolean(false);

    /**
     * Stores the new config and then reapplies the timeouts, so changed connectionTimeout or
     * dataTimeout values reach the SDK at once.
     */
    public void setEnvars(JSONObject envars) {
        this.envars = envars;
        onEnvarsUpdate();
    }

    @Override
    protected JSONObject getEnvars() {
        return envars;
    }

    @Override
    public void init() {
        // With a null default, optString returns null for an absent key, so missing credentials
        // throw here before any SDK call is made.
        final String appId = getEnvars().optString("appId",null);
        final String appKey = getEnvars().optString("appKey",null);

        if (appId == null || appKey == null)
            throw new RuntimeException("appId or appKey is missing.");

        // SDK setup is posted to the UI thread of whichever activity is current, so init returns
        // before setup is done and readiness is seen only through isInitFinished.
        getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Purchase purchase = Purchase.getInstance();
                purchase.setAppInfo(appId,appKey);
                purchase.init(getGalnofenContext().getContext(), new OnPurchaseListener() {
                    @Override
                    public void onBeforeApply() {
                        logger.d("onBeforeApply");
                    }
                    @Override
                    public void onAfterApply() {
                        logger.d("onAfterApply");
                    }
                    @Override
                    public void onBeforeDownload() {
                        logger.d("onBeforeDownload");
                    }
                    @Override
                    public void onAfterDownload() {
                        logger.d("onAfterDownload");
                    }
                    @Override
                    public void onQueryFinish(int i, HashMap hashMap) {
                    }
                    @Override
                    public void onBillingFinish(int i, HashMap hashMap) {
                    }
                    @Override
                    public void onUnsubscribeFinish(int i) {
                    }

                    @Override
                    public void onInitFinish(int code) {
                        logger.d("onInitFinish, code = " + code
                                + " reason = " + Purchase.getReason(code)
                                + " desc:" + Purchase.getDescription(code));
                        // Set for every code, including failure codes, so "ready" means init has
                        // finished, not that it succeeded.
                        isInitFinished.set(true);
                    }
                });
            }
        });
    }

    public void onEnvarsUpdate() {
        // A value of 0 means "not configured"; the SDK gets timeouts only when both are non-zero,
        // so connectionTimeout 5000 with dataTimeout 0 leaves the SDK's own settings unchanged.
        int connectionTimeout = getEnvars().optInt("connectionTimeout",0);
        int dataTimeout = getEnvars().optInt("dataTimeout",0);
        if (connectionTimeout != 0 && dataTimeout != 0)
            Purchase.getInstance().setTimeout(connectionTimeout,dataTimeout);
    }

    public void onEnvarsLoad() {
        onEnvarsUpdate();
    }

    @Override
    protected void updateSkuDetails() {
        // No product details are fetched from the store; the update callback is simply fired with
        // null.
        getVirtualStorePackagesUpdateCallback().onPackagesUpdate(null);
    }

    @Override
    public void login(Activity activity) {
    }

    @Override
    public void logout(Activity activity) {
    }

    @Override
    public void requestPurchase(final IapPurchase iapPurchase) throws VirtualStoreException {

        // The store SKU must be on the transaction before the base class handles the request and
        // before the posted order call reads it.
        iapPurchase.getIapTransaction().setAppStoreSku(getAppStoreSku(iapPurchase.getIapTransaction().getAppSku()));
        super.requestPurchase(iapPurchase);

        final OnPurchaseListener listener = new OnPurchaseListener() {
            @Override
            public void onBeforeApply() {

            }

            @Override
            public void onAfterApply() {

            }

            @Override
            public void onBeforeDownload() {

            }

            @Override
            public void onAfterDownload() {

            }

            @Override
            public void onQueryFinish(int i, HashMap hashMap) {
            }

            @Override
            public void onBillingFinish(int code, HashMap hashMap) {
                logger.d("onBillingFinish, code = " + code
                        + " reason = " + Purchase.getReason(code)
                        + " desc:" + Purchase.getDescription(code));

                // The whole SDK result map is serialized and stored as the purchase response for
                // every code, before the code is classified.
                JSONObject purchseResponse = new JSONObject(hashMap);
                iapPurchase.getIapTransaction().setPurchaseResponse(purchseResponse.toString());

                // Codes 102 or 104 count as success; 401, 222 or 710 count as canceled; any other
                // code fails with an exception that carries the SDK's reason text.
                if (code == 102 || code == 104){
                    iapPurchase.getIapPurchaseListener().onIapSuccess(iapPurchase);
                }
                else if(code == 401 || code ==222 || code == 710)
                {
                    iapPurchase.getIapPurchaseListener().onIapCanceled(iapPurchase);
                }else{
                    iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase,new VirtualStoreException(Purchase.getReason(code)));
                }
            }

            @Override
            public void onUnsubscribeFinish(int i) {

            }

            @Override
            public void onInitFinish(int code) {

            }
        };

        // A null package or one with no bundles throws VirtualStoreProductPackageNotFoundException
        // in the caller's thread, and no order is placed.
        ProductPackage productPackage = getProductPackage(iapPurchase.getIapTransaction().getAppSku());

        if(productPackage != null && productPackage.getProductPackageBundles().size() > 0){
            // Only the first bundle's product type decides the call: Consumable and NonConsumable
            // use the four-argument order, and every other type, such as Subscription, uses the
            // overload with the extra false argument.
            if (productPackage.getProductPackageBundles().get(0).getProduct().getType().equals (ProductType.Consumable) || productPackage.getProductPackageBundles().get(0).getProduct().getType().equals (ProductType.NonConsumable)){
                // The order is posted to the purchase's activity UI thread, so requestPurchase
                // returns before the result arrives, and the result comes later through
                // onBillingFinish.
                iapPurchase.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Purchase.getInstance().order(getGalnofenContext().getContext(),
                                iapPurchase.getIapTransaction().getAppStoreSku(), 1, listener);
                    }
                });
            }else{
                iapPurchase.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Purchase.getInstance().order(getGalnofenContext().getContext(),
                                iapPurchase.getIapTransaction().getAppStoreSku(), 1, false, listener);
                    }
                });
            }
        }
        else{
            throw new VirtualStoreProductPackageNotFoundException(String.format("Package %s not found",iapPurchase.getIapTransaction().getAppSku()));
        }
    }


    @Override
    public void restorePurchase(final IapRestore iapRestore) {

        // Holds the store SKUs still to be queried; the listener polls one SKU per result, so the
        // queue shrinks by one each step.
        final ConcurrentLinkedQueue<String> nonconsumableSkus = new ConcurrentLinkedQueue<String>();

        for (ProductPackage p:getAllProductPackages()) {
            // Packages with no bundles are skipped, and only the first bundle's product type is
            // checked.
            if(p.getProductPackageBundles().size() > 0 && p.getProductPackageBundles().get(0).getProduct().getType() == ProductType.NonConsumable)
                nonconsumableSkus.offer(getAppStoreSku(p.getPackageId()));
        }

        // Queries the SKUs one after another, re-using this listener for each result
        new OnPurchaseListener() {
            @Override
            public void onBeforeApply() {

            }

            @Override
            public void onAfterApply() {

            }

            @Override
            public void onBeforeDownload() {

            }

            @Override
            public void onAfterDownload() {

            }

            @Override
            public void onQueryFinish(int code, HashMap hashMap) {
                // The chain starts with a direct call using CODE_START_QUERY and a null map; the
                // map is never read for it because only code 101 reads the map.
                if (code != CODE_START_QUERY) {
                    logger.d("onQueryFinish, code = " + code
                            + " reason = " + Purchase.getReason(code)
                            + " desc:" + Purchase.getDescription(code));
                }
                // Only code 101 records a SKU; the store SKU comes from the "Paycode" entry and is
                // mapped back to the app SKU, and any other code just moves on to the next SKU.
                if (code == 101){
                    final String appStoreSku = (String)hashMap.get("Paycode");
                    if(appStoreSku != null)
                        iapRestore.addSku(new IapRestore.Sku(getAppSku(appStoreSku),appStoreSku,new JSONObject(hashMap)));
                }


                // Each result, including the starting call, queries the next SKU with this same
                // listener; for queue [A, B], the start polls A, A's result polls B, and B's
                // result finds the queue empty and reports.
                if (nonconsumableSkus.size() > 0 ) {
                    Purchase.getInstance().query(getGalnofenContext().getContext(), nonconsumableSkus.poll(), this);
                }else{
                    // Restore always reports success once the queue is empty, so SKUs whose query
                    // did not return 101 are simply missing; with no non-consumables, success is
                    // reported at once on the calling thread.
                    iapRestore.getIapRestoreListener().onIapRestoreSuccess(iapRestore);
                }

            }

            @Override
            public void onBillingFinish(int i, HashMap hashMap) {

            }

            @Override
            public void onUnsubscribeFinish(int i) {

            }

            @Override
            public void onInitFinish(int i) {

            }
        }.onQueryFinish(CODE_START_QUERY, null);


    }

    @Override
    public void consumePackages() {

    }

    @Override
    public boolean isPurchaseReady() {
        // Becomes true only after the SDK's onInitFinish callback from init has run.
        return isInitFinished.get();
    }

    @Override
    public AppStoreInfo getIapAppStoreInfo(String packageId) {
        // No store info is provided for any package; callers always get null.
        return null;
    }

    @Override
    public void checkSubscriptions(final IapSubscriptionCheck iapSubscriptionCheck) {

        // Subscription store SKUs waiting to be queried; drained one per query result in the same
        // way as in restorePurchase.
        final ConcurrentLinkedQueue<String> scriptionSkus = new ConcurrentLinkedQueue<String>();

        for (ProductPackage p:getAllProductPackages()) {
            if(p.getProductPackageBundles().size() > 0 && p.getProductPackageBundles().get(0).getProduct().getType() == ProductType.Subscription)
                scriptionSkus.offer(getAppStoreSku(p.getPackageId()));
        }


        // Queries the SKUs one after another, re-using this listener for each result
        new OnPurchaseListener() {
            @Override
            public void onBeforeApply() {

            }

            @Override
            public void onAfterApply() {

            }

            @Override
            public void onBeforeDownload() {

            }

            @Override
            public void onAfterDownload() {

            }

            @Override
            public void onQueryFinish(int code, HashMap hashMap) {
                if (code != CODE_START_QUERY) {
                    logger.d("onQueryFinish, code = " + code
                            + " reason = " + Purchase.getReason(code)
                            + " desc:" + Purchase.getDescription(code));
                }
                // A SKU is added to the check only for code 101, using the "Paycode" entry of the
                // result map.
                if (code == 101){
                    final String appStoreSku = (String)hashMap.get("Paycode");
                    if(appStoreSku != null)
                        iapSubscriptionCheck.addSku(new IapSubscriptionCheck.Sku(getAppSku(appStoreSku),appStoreSku,new JSONObject(hashMap)));
                }


                if (scriptionSkus.size() > 0 ) {
                    Purchase.getInstance().query(getGalnofenContext().getContext(), scriptionSkus.poll(), this);
                }else{
                    // Once every query has answered, the check goes to the subscription callback
                    // with null as the second argument.
                    getSubscriptionCallback().onCheck(iapSubscriptionCheck,null);
                }

            }

            @Override
            public void onBillingFinish(int i, HashMap hashMap) {

            }

            @Override
            public void onUnsubscribeFinish(int i) {

            }

            @Override
            public void onInitFinish(int i) {

            }
        }.onQueryFinish(CODE_START_QUERY, null);
    }

}

/*
 * Connects the host virtual store to the CocosPay SDK for purchases only. Lifecycle callbacks load
 * the SDK library once per application, then enter and initialize it for each created activity,
 * and forward activity results and destruction to it. A purchase hands the transaction's app-store
 * SKU to doPayment. The SDK's success, failure and cancel callbacks are turned into the matching
 * listener calls, with the SDK result stored on the transaction as JSON. Restore and subscription
 * checks always report failure, and no package details are fetched from the store.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cocospay.CocosPayApi;
import com.cocospay.payment.PaymentCallback;
import com.cocospay.payment.PaymentResult;

import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.core.plugin.callbacks.ApplicationLifecycleCallback;
import galnofen.android.virtualstore.AppStoreInfo;
import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.android.virtualstore.exception.VirtualStoreRestoreException;
import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;
import galnofen.android.virtualstore.impl.data.IapSubscriptionCheck;
import galnofen.android.virtualstore.impl.plugin.BaseIapPlugin;
import galnofen.android.virtualstore.impl.plugin.interfaces.IapPlugin;

import org.json.JSONException;
import org.json.JSONObject;

@Plugin(preload = true, version = "1.2")
public class CkanystoreiapPlugin extends BaseIapPlugin implements
        IapPlugin, galnofen.android.core.plugin.interfaces.Plugin, ActivityLifecycleCallback,
        ApplicationLifecycleCallback {


    @Override
    public void init() {
        super.init();
        // Passes "ckanystore" as the key under which this plugin's saved purchases are loaded.
        loadIapPurchases("ckanystore");
    }

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        // Uses the application context so the loaded library is not tied to any single activity.
        CocosPayApi.getInstance().loadLibrary(getGalnofenContext().getContext().getApplicationContext());
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        // The SDK is entered before it is initialized, and both happen again for every activity
        // this callback sees.
        CocosPayApi.getInstance().enter(activity);
        CocosPayApi.getInstance().initialize(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        CocosPayApi.getInstance().onDestroy();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Every activity result reaches the SDK after the base handling, whatever its request
        // code.
        CocosPayApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void requestPurchase(final IapPurchase iapPurchase)
            throws VirtualStoreException {
        super.requestPurchase(iapPurchase);
        // The base call runs first; if it throws VirtualStoreException, no payment is started and
        // the exception reaches the caller.
        CocosPayApi.getInstance().doPayment(iapPurchase.getActivity(), iapPurchase.getIapTransaction().getAppStoreSku(), new PaymentCallback() {
            @Override
            public void paySuccess(PaymentResult result) {
                if (!TextUtils.isEmpty(result.getItemPrice())) {
                    try {
                        // Keeps only digits, dots and commas, so "US$ 1,99" becomes "1,99"; if the
                        // JSON put fails, the transaction simply gets no local price.
                        JSONObject localPrice = (new JSONObject()).put("value", result.getItemPrice().replaceAll("[^\\d.,]+", ""));
                        iapPurchase.getIapTransaction().setLocalPrice(localPrice);
                    } catch (JSONException e) {
                        // ignore
                    }
                }

                // The response is stored before the listener runs, so the listener can read it
                // from the transaction.
                iapPurchase.getIapTransaction().setPurchaseResponse(getPurchaseResponse(result).toString());
                iapPurchase.getIapPurchaseListener().onIapSuccess(iapPurchase);
            }

            @Override
            public void payFailed(PaymentResult result) {
                // The failure message is the SDK result's toString text.
                iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase, new VirtualStoreException(result.toString()));
            }

            @Override
            public void payCanceled(PaymentResult result) {
                iapPurchase.getIapPurchaseListener().onIapCanceled(iapPurchase);
            }
        });

    }

    @Override
    protected void updateSkuDetails() {
        // Passing null reports that this store supplies no package details.
        getVirtualStorePackagesUpdateCallback().onPackagesUpdate(null);
    }

    @Override
    public void login(Activity activity) {
        // not implemented
    }

    @Override
    public void logout(Activity activity) {
        // not implemented
    }

    @Override
    public void restorePurchase(IapRestore iapRestore) {
        // Restore always fails, and the exception is attached before the listener is told.
        iapRestore.setGalnofenException(new VirtualStoreRestoreException("Restore is not supported"));
        iapRestore.getIapRestoreListener().onIapRestoreFailed(iapRestore);
    }

    @Override
    public boolean isPurchaseReady() {
        // Purchases are allowed whenever the device is online.
        return getGalnofenContext().isOnline();
    }

    @Override
    public AppStoreInfo getIapAppStoreInfo(String packageId) {
        return null;
    }

    @Override
    public void checkSubscriptions(IapSubscriptionCheck iapSubscriptionCheck) {
        getSubscriptionCallback().onCheck(iapSubscriptionCheck, new VirtualStoreException("Subscription is not supported"));
    }

    @Override
    public void consumePackages() {
        // not implemented
    }



    // private methods
    // ----------------------------
    private JSONObject getPurchaseResponse(PaymentResult r) {

        // A JSONException stops filling at the failing key, so the returned object may hold only
        // the keys put before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("itemName", r.getItemName());
            jsonObject.put("itemNumber", r.getItemNumber());
            jsonObject.put("itemPrice", r.getItemPrice());
            jsonObject.put("monthly", r.getMonthly());
            jsonObject.put("payCode", r.getPayCode());
            jsonObject.put("payResult", r.toString());
            jsonObject.put("reason", r.getReason());
            jsonObject.put("sdkType", r.getSdkType());
        } catch (JSONException e) {
            // ignore
        }
        return jsonObject;
    }
}

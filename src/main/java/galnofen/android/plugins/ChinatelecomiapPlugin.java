/*
 * Connects the virtual store to the EgamePay SDK: the SDK is initialized in init and shut down in
 * onDestroy. A purchase sends the store SKU and the package name as pay parameters and maps the
 * SDK's success, failure and cancel callbacks to the purchase listener. Restore and subscription
 * checks report failure at once, and readiness follows the device's online status.
 */
package galnofen.android.plugins;

import android.app.Activity;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import java.util.HashMap;
import java.util.Map;

import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.virtualstore.AppStoreInfo;
import galnofen.android.virtualstore.ProductPackage;
import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.android.virtualstore.exception.VirtualStoreRestoreException;
import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;
import galnofen.android.virtualstore.impl.data.IapSubscriptionCheck;
import galnofen.android.virtualstore.impl.plugin.BaseIapPlugin;
import galnofen.android.virtualstore.impl.plugin.interfaces.IapPlugin;

import org.json.JSONObject;

@Plugin(preload = true, version = "1.0")
public class ChinatelecomiapPlugin extends BaseIapPlugin implements IapPlugin,
        galnofen.android.core.plugin.interfaces.Plugin, ActivityLifecycleCallback {

    @Override
    public void init() {
        super.init();
        // The SDK is initialized after the base init.
        EgamePay.init(getGalnofenContext().getContext());
    }

    @Override
    public void onDestroy(Activity activity) {
        // The SDK exits before the base class handles the destroy.
        EgamePay.exit(activity);
        super.onDestroy(activity);
    }

    @Override
    public void login(Activity activity) {
        // Not supported.
    }

    @Override
    public void logout(Activity activity) {
        // Not supported.
    }

    @Override
    protected void updateSkuDetails() {
        getVirtualStorePackagesUpdateCallback().onPackagesUpdate(null);
    }

    @Override
    public void requestPurchase(final IapPurchase iapPurchase) throws VirtualStoreException {
        super.requestPurchase(iapPurchase);

        loadIapPurchases("chinatelecomiap");

        //query for package detail
        final ProductPackage productPackage = getProductPackage(iapPurchase.getIapTransaction().getAppSku());
        // A missing package is reported through onIapFailed and the method returns instead of
        // throwing. The bundle list is not checked.
        if(productPackage == null) {
            iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase,
                    new VirtualStoreException(String.format("Package %s not found",
                            iapPurchase.getIapTransaction().getAppSku())));
            return;
        }
        HashMap<String, String> payParams = new HashMap<String, String>();
        // toolsAlias carries the store SKU and toolsDesc carries the package's name.
        payParams.put("toolsAlias", iapPurchase.getIapTransaction().getAppStoreSku());
        payParams.put("toolsDesc", productPackage.getName());
        EgamePay.pay(iapPurchase.getActivity(), payParams, new EgamePayListener() {
            @Override
            public void paySuccess(Map<String, String> paramMap) {
                // Only success stores the SDK's parameter map as the purchase response. Failure
                // keeps just the numeric error code in the exception message.
                iapPurchase.getIapTransaction().setPurchaseResponse((new JSONObject(paramMap)).toString());
                iapPurchase.getIapPurchaseListener().onIapSuccess(iapPurchase);
            }
            @Override
            public void payFailed(Map<String, String> paramMap, int errorInt) {
                iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase,
                        new VirtualStoreException("error code: " + errorInt));
            }
            @Override
            public void payCancel(Map<String, String> paramMap) {
                iapPurchase.getIapPurchaseListener().onIapCanceled(iapPurchase);
            }
        });
    }

    @Override
    public void restorePurchase(IapRestore iapRestore) {
        // The exception is set before the failure callback so the listener can read it from
        // iapRestore.
        iapRestore.setGalnofenException(new VirtualStoreRestoreException("Restore is not supported"));
        iapRestore.getIapRestoreListener().onIapRestoreFailed(iapRestore);
    }

    @Override
    public boolean isPurchaseReady() {
        // Evaluated on each call, so readiness changes as the device goes online or offline.
        return getGalnofenServices().getNetworkStatusHandler().getNetworkStatus().isOnline();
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
    }
}

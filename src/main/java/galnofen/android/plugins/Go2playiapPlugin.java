/*
 * Connects the host virtual store to the TradeService SDK for purchases only. init reads appId,
 * appKey, a debug flag and loading texts from envars and starts the service with the current
 * activity's application. A purchase executes a "charge/" command for the transaction's app-store
 * SKU with the transaction id as track id. The callback stores the result as JSON on the
 * transaction, saves the transaction on success and then tells the listener. Restore and
 * subscription checks always report failure.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.os.Bundle;

import com.gmobi.trade.ICallback;
import com.gmobi.trade.TradeService;

import java.util.HashMap;

import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.util.Logger;
import galnofen.android.virtualstore.AppStoreInfo;
import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.android.virtualstore.exception.VirtualStoreRestoreException;
import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;
import galnofen.android.virtualstore.impl.data.IapSubscriptionCheck;
import galnofen.android.virtualstore.impl.plugin.BaseIapPlugin;
import galnofen.android.virtualstore.impl.plugin.interfaces.IapPlugin;

import org.json.JSONObject;

@Plugin(preload = true, version = "1.1")
public class Go2playiapPlugin extends BaseIapPlugin implements IapPlugin {

    // internal logger
    // ----------------------------
    private static final Logger LOGGER = new Logger(Go2playiapPlugin.class);

    @Override
    public void init() {
        super.init();
        // The SDK debug switch is only ever turned on here, never reset to false.
        if (getEnvars().optBoolean("debug", false)) {
            TradeService.DEBUG = true;
        }

        String appId;
        String appKey;

        // With a null default, optString returns null when a key is absent, and the missing key
        // makes init throw IllegalArgumentException.
        if (((appId = getEnvars().optString("appId", null)) == null) ||
                ((appKey = getEnvars().optString("appKey", null)) == null)) {
            throw new IllegalArgumentException("missing appId or appKey");
        }


        // The loading title and message default to empty strings when envars lacks them.
        Bundle config = new Bundle();
        config.putString("LoadingTitle", getEnvars().optString("loadingTitle", ""));
        config.putString("LoadingMessage", getEnvars().optString("loadingMessage", ""));

        // Requires a current activity at init time, since its application is what gets passed to
        // start.
        TradeService.start(
                getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity().getApplication(),
                appId,
                appKey,
                config
        );
    }

    @Override
    protected void updateSkuDetails()
    {
        getVirtualStorePackagesUpdateCallback().onPackagesUpdate(null);
    }

    @Override
    public void login(Activity activity) {
        // not needed
    }

    @Override
    public void logout(Activity activity) {
        // not needed
    }

    @Override
    public void requestPurchase(final IapPurchase iapPurchase) throws VirtualStoreException {
        super.requestPurchase(iapPurchase);

        Bundle params = new Bundle();
        // The transaction id travels with the charge as track_id.
        params.putString("track_id", iapPurchase.getIapTransaction().getTransactionId());
        // force Google Wallet billing (default - false)
        params.putBoolean("force_google_wallet", getEnvars().optBoolean("forceGoogleWallet", false));

        // The command is "charge/" followed by the app-store SKU; for SKU "gold100" it is
        // "charge/gold100".
        TradeService.execute("charge/" + iapPurchase.getIapTransaction().getAppStoreSku(), new ICallback() {
            @Override
            public void onResult(final boolean success, final Bundle result, final Throwable throwable) {
                LOGGER.d("onResult: success = " + success);
                // With a null result bundle, no purchase response is set, though success or
                // failure is still reported.
                if(result != null) {
                    HashMap<String, String> data = new HashMap<String, String>();
                    for (String key : result.keySet()) {
                        try {
                            // A key that fails to read is logged and skipped, and the rest are
                            // still copied.
                            data.put(key, result.getString(key));
                        } catch (Exception e) {
                            LOGGER.w(e);
                        }
                    }
                    // Every value is kept as a string in the JSON built from the map.
                    JSONObject resultJson = new JSONObject(data);
                    iapPurchase.getIapTransaction().setPurchaseResponse(resultJson.toString());
                }

                if (success) {
                        // The transaction is saved to the manager's IAP store before the listener
                        // is told of success.
                        iapPurchase.getManager().getIapStore().save(iapPurchase.getIapTransaction());
                        iapPurchase.getIapPurchaseListener().onIapSuccess(iapPurchase);
                } else {
                        // The SDK's throwable is wrapped as the failure cause.
                        iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase, new VirtualStoreException(throwable));
                }
            }
        }, params);
    }

    @Override
    public void restorePurchase(IapRestore iapRestore) {
        // Restore always fails, and the exception is attached before the listener is told.
        iapRestore.setGalnofenException(new VirtualStoreRestoreException("Restore is not supported"));
        iapRestore.getIapRestoreListener().onIapRestoreFailed(iapRestore);
    }

    @Override
    public boolean isPurchaseReady() {
        // Purchases are ready once TradeService reports that it has started, which init triggers.
        return TradeService.isStarted();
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
        // not needed
    }

}

/*
 * Connects the virtual store's in-app purchase flow to a payment SDK that is started through
 * Matrix. init starts Matrix and, when envars set chinaMobileMode above zero and include a
 * chinamobilemmiap block, also builds a fallback purchase plugin. requestPurchase builds an Intent
 * from the product package and envars, opens the SDK activity, and maps the JSON reply onto the
 * purchase listener. Each envars load or update rebuilds the SKU mappings and passes a sub-object
 * to the fallback plugin. The pay flow hands a purchase to that fallback when the SDK answers with
 * code 101. Restore and subscription checks fail at once, while login, logout and consumption do
 * nothing.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;

import galnofen.android.core.plugin.PluginContext;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.EnvarsLifecycleCallback;
import galnofen.android.qihoo360.chinamobilemm.ChinamobilemmiapPlugin;
import galnofen.android.util.JsonHelper;
import galnofen.android.util.Logger;
import galnofen.android.util.Mappings;
import galnofen.android.virtualstore.AppStoreInfo;
import galnofen.android.virtualstore.ProductPackage;
import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.android.virtualstore.exception.VirtualStoreRestoreException;
import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;
import galnofen.android.virtualstore.impl.data.IapSubscriptionCheck;
import galnofen.android.virtualstore.impl.plugin.BaseIapPlugin;
import galnofen.android.virtualstore.impl.plugin.interfaces.IapPlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IAP plugin (#qihoo360iap) to handle in-app billing using virtual store service with Qihoo360 IAP as payment method
 * provider.
 *
 */
@Plugin(preload = true, version = "1.0")
public class Qihoo360iapPlugin extends BaseIapPlugin implements IapPlugin,
        galnofen.android.core.plugin.interfaces.Plugin, EnvarsLifecycleCallback {
    private static final Logger LOGGER = new Logger(Qihoo360iapPlugin.class);
    /**
     * Fallback purchase plugin, null unless init built and initialized it without an exception;
     * every use below checks for null first.
     */
    private ChinamobilemmiapPlugin chinaMobileMM;
    /**
     * Maps app SKUs to the IDs sent as goodinputid; it is rebuilt on each envars load or update,
     * so it stays null until the first of these.
     */
    private Mappings chinaUnicomUnipaySkuMappings;

    /**
     * {@inheritDoc}
     */
    @Override
    public void init() {
        super.init();
        // The same flag is sent later by getPayIntent as screen_orientation; when it is absent,
        // portrait is used.
        boolean isLandScape = getEnvars().optBoolean("isLandScape", false);
        // Matrix is started with the current activity, and its callback only logs the result, so a
        // failed startup does not stop init.
        Matrix.init(getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity(),
                isLandScape, new IDispatcherCallback() {
                    @Override
                    public void onFinished(String data) {
                        LOGGER.d("matrix startup callback,result is " + data);
                    }
                });
        // init chinaMobile migu
        if (getEnvars().optInt("chinaMobileMode", 0) > 0
                && getEnvars().has("chinamobilemmiap")) {
            // Any exception while setting up the fallback leaves the field null, so
            // isPurchaseReady, the pay flow and envars handling all skip it.
            try {
                chinaMobileMM = new ChinamobilemmiapPlugin();
                chinaMobileMM
                        .setPluginContext(new PluginContext(getGalnofenContext(), getGalnofenServices()));
                // This runs after the field is assigned, so onEnvarsChange passes the
                // chinamobilemmiap envars to the fallback before its init runs; it also builds the
                // SKU mappings.
                onEnvarsLoad();
                chinaMobileMM.init();
            } catch (Exception e) {
                LOGGER.d(e);
                chinaMobileMM = null;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void updateSkuDetails() {
        // No product details are fetched; the update callback is called at once with null.
        getVirtualStorePackagesUpdateCallback().onPackagesUpdate(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void login(Activity activity) {
        // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void logout(Activity activity) {
        // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void restorePurchase(IapRestore iapRestore) {
        // Restore never throws; it fails straight away through the listener.
        iapRestore.setGalnofenException(new VirtualStoreRestoreException("Restore is not supported"));
        iapRestore.getIapRestoreListener().onIapRestoreFailed(iapRestore);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isPurchaseReady() {
        // Purchases are ready when the device is online, or when offline if the fallback exists
        // and reports itself ready.
        return getGalnofenServices().getNetworkStatusHandler().getNetworkStatus().isOnline()
                || (chinaMobileMM != null && chinaMobileMM.isPurchaseReady());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AppStoreInfo getIapAppStoreInfo(String packageId) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void checkSubscriptions(IapSubscriptionCheck iapSubscriptionCheck) {
        // Every subscription check is answered through the callback with an error.
        getSubscriptionCallback()
                .onCheck(iapSubscriptionCheck, new VirtualStoreException("Subscription is not supported"));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void consumePackages() {
        // does nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void requestPurchase(final IapPurchase iapPurchase) throws VirtualStoreException {
        // The base class runs first, and stored purchases for this plugin's key are loaded before
        // the SDK is opened.
        super.requestPurchase(iapPurchase);
        loadIapPurchases("qihoo360iap");
        doSdkPay(iapPurchase);
    }

    /**
     * Opens the payment SDK and turns its single JSON reply into one listener call, or into a
     * hand-off to the fallback plugin.
     */
    protected void doSdkPay(final IapPurchase iapPurchase) {
        Intent intent = getPayIntent(iapPurchase);
        // the listener has already been notified of the failure
        if (intent == null) {
            return;
        }
        intent.putExtra("function_code", 42);
        intent.putExtra("login_bg_transparent", true);
        Matrix.invokeActivity(iapPurchase.getActivity(), intent, new IDispatcherCallback() {

            @Override
            public void onFinished(String data) {
                LOGGER.d("invokeActivity onFinished, data is " + data);
                // This stays false unless a known error_code was handled, so unknown codes,
                // missing fields and unparsable data all end in one generic failure.
                boolean isCallbackParseOk = false;
                try {
                    JSONObject jsonRes = new JSONObject(data);
                    // error_code 状态码： 0 支付成功， -1 支付取消， 1 支付失败
                    int errorCode = jsonRes.getInt("error_code");
                    // Example: a reply of {"error_code":-1} reaches onIapCanceled, while
                    // {"error_code":7} falls to default and then fails with "Payment is invalid".
                    switch (errorCode) {
                        case 0:
                            // The raw SDK reply is stored as the purchase response before the
                            // listener hears of success.
                            iapPurchase.getIapTransaction().setPurchaseResponse(jsonRes.toString());
                            iapPurchase.getIapPurchaseListener().onIapSuccess(iapPurchase);
                            isCallbackParseOk = true;
                            break;
                        case -1:
                            iapPurchase.getIapPurchaseListener().onIapCanceled(iapPurchase);
                            isCallbackParseOk = true;
                            break;
                        // Code 101 hands the same purchase to the fallback plugin when one exists;
                        // without it, the purchase fails just as with code 102.
                        case 101:
                            if (chinaMobileMM == null) {
                                iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase,
                                        new VirtualStoreException("Payment is invalid"));
                            } else {
                                try {
                                    chinaMobileMM
                                            .requestPurchase(iapPurchase);
                                } catch (VirtualStoreException e) {
                                    // If the fallback refuses the request, its exception is passed
                                    // to the listener as the failure.
                                    LOGGER.d(e);
                                    iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase, e);
                                }
                            }
                            // Marked as handled so the generic failure below is not added on top
                            // of the fallback's request.
                            isCallbackParseOk = true;
                            break;
                        case 102:
                            iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase,
                                    new VirtualStoreException("Payment is invalid"));
                            isCallbackParseOk = true;
                            break;
                        case 1:
                        case -2:
                            // A missing error_msg makes getString throw, so the flag stays false
                            // and the generic failure is sent instead.
                            String errorMsg = jsonRes.getString("error_msg");
                            // Example: code 1 with error_msg "timeout" gives the message "1:
                            // timeout".
                            String text = errorCode + ": " + errorMsg;
                            LOGGER.d(text);
                            iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase,
                                    new VirtualStoreException(text));
                            isCallbackParseOk = true;
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    LOGGER.d(e);
                }
                if (!isCallbackParseOk) {
                    iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase,
                            new VirtualStoreException("Payment is invalid"));
                }

            }
        });
    }

    /**
     * Builds the pay Intent from the product package found for the app SKU. It returns null only
     * after telling the listener that the price was not a number. When no package is found, the
     * Intent carries only the orientation flag.
     */
    protected Intent getPayIntent(IapPurchase iapPurchase) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", getEnvars().optBoolean("isLandScape", false));
        ProductPackage productPackage = getProductPackage(iapPurchase.getIapTransaction().getAppSku());
        if (productPackage != null) {
            String amount = "0";
            if (!productPackage.isVirtualQuantity() && productPackage.getPrice() != null) {
                try {
                    // The price is in whole units and is sent in hundredths. For example, "9.99"
                    // times 100 gives 998.999..., which rounds to 999. Virtual-quantity packages
                    // and packages with no price send "0".
                    amount = String.valueOf((int) Math.round(Double.parseDouble(productPackage.getPrice()) * 100));
                } catch (NumberFormatException e) {
                    LOGGER.d(e);
                    iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase,
                            new VirtualStoreException("Price must be a number"));
                    return null;
                }
            }
            bundle.putString("amount", amount);
            // The rate is read from envars at configs, mappings, the app SKU, then rate, and "1"
            // is given as the fallback value.
            bundle.putString("rate", JsonHelper.traverse(getEnvars(), "configs", "mappings", iapPurchase
                    .getIapTransaction().getAppSku(), "rate").asString("1"));
            bundle.putString("product_name", productPackage.getName());
            bundle.putString("product_id", iapPurchase.getIapTransaction().getAppStoreSku());

            String appName;
            try {
                PackageManager pm = getGalnofenContext().getContext().getPackageManager();
                // The cast to String also fails when the label is some other CharSequence; any
                // such exception falls back to the package name.
                appName = (String) pm.getApplicationLabel(getGalnofenContext().getApplicationInfo());
            } catch (Exception e) {
                LOGGER.d(e);
                appName = getGalnofenContext().getApplicationInfo().packageName;
            }
            bundle.putString("app_name", appName);
            // The transaction ID goes in app_ext_1, and the install ID fills both the user name
            // and the user ID.
            bundle.putString("app_ext_1", iapPurchase.getIapTransaction().getTransactionId());
            bundle.putString("app_user_name", getGalnofenContext().getDeviceId().getInstallId());
            bundle.putString("app_user_id", getGalnofenContext().getDeviceId().getInstallId());
            bundle.putString("notify_uri", getEnvars().optString("notifyUrl", ""));

            // For unicom sms payment if needed.
            if (JsonHelper.traverse(getEnvars(),"chinaunicomunipayiap", "useSMS")
                    .asBoolean(false) && chinaUnicomUnipaySkuMappings != null) {
                // These extras are added only when chinaunicomunipayiap.useSMS is true and the
                // mappings exist; goodinputid is the app SKU as mapped by them.
                bundle.putString("goodinputid",
                            chinaUnicomUnipaySkuMappings
                            .map(iapPurchase.getIapTransaction().getAppSku()));
                bundle.putString("orderno",iapPurchase.getIapTransaction().getTransactionId());
                bundle.putString("userdefinedid",getGalnofenContext().getDeviceId().getInstallId());
            }
            // migu
            bundle.putInt("chinaMobileMode",getEnvars().optInt("chinaMobileMode", 0));
            // The envar chinaTelecomMode is sent under the extra name chinaTeleMode; both modes
            // default to 0.
            bundle.putInt("chinaTeleMode", getEnvars().optInt("chinaTelecomMode", 0));
        }
        // The Intent targets the SDK's ContainerActivity and is built even when no product package
        // was found.
        Intent intent = new Intent(iapPurchase.getActivity(), ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onEnvarsUpdate() {
        // Loads and updates are handled the same way.
        onEnvarsChange();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onEnvarsLoad() {
        onEnvarsChange();
    }

    private void onEnvarsChange() {
        // A missing chinaunicomunipayiap.sku gives mappings over an empty JSON object, not null,
        // so after any load the null check in getPayIntent passes.
        chinaUnicomUnipaySkuMappings = new Mappings(JsonHelper
                .traverse(getEnvars(), "chinaunicomunipayiap", "sku").asJSONObject(new JSONObject()));
        // The fallback receives only its own chinamobilemmiap sub-object, or an empty object when
        // none exists.
        if (chinaMobileMM != null) {
            chinaMobileMM.setEnvars(JsonHelper
                    .traverse(getEnvars(), "chinamobilemmiap").asJSONObject(new JSONObject()));
        }
    }
}

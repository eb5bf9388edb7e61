/*
 * Connects the virtual store's purchase flow to the WandouGamesApi games SDK. init reads appKey
 * and secretKey from the plugin envars, onApplicationCreate builds the SDK client with them, and
 * onCreate binds it to the activity and can start a login. requestPurchase starts a single payment
 * tagged with the transaction id and registers the purchase under that id. The result later
 * arrives through onActivityResult, where handlePurchase matches it back to the purchase and
 * notifies its listener and store. Restore and subscription checks are reported as unsupported.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.wandoujia.mariosdk.plugin.api.CallbackAdapter;
import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnLoginFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnLogoutFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.model.LoginFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.LogoutFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.UnverifiedPlayer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.core.plugin.callbacks.ApplicationLifecycleCallback;
import galnofen.android.util.Logger;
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

@Plugin(preload = true, version = "1.3")
public class WandoujiaiapPlugin extends BaseIapPlugin implements IapPlugin, galnofen.android.core.plugin.interfaces.Plugin, ActivityLifecycleCallback, ApplicationLifecycleCallback {

    private static final Logger LOGGER = new Logger(WandoujiaiapPlugin.class);

    /**
     * Read once in init and reused for both SDK set-up calls; zero means the envar was missing or
     * not a number.
     */
    private long appKey;
    private String secretKey;

    /**
     * Created in onApplicationCreate and used by every later method, so that callback has to run
     * before onCreate, login, logout or requestPurchase.
     */
    private WandouGamesApi wandouGamesApi;

    @Override
    public void init() {
        // optLong yields 0 and optString with a null fallback yields null when the key is absent,
        // so the check below catches a missing key; an appKey that is not numeric also reads as 0.
        appKey = getEnvars().optLong("appKey");
        secretKey = getEnvars().optString("secretKey", null);

        if (appKey == 0 || secretKey == null) {
            throw new IllegalArgumentException("Missing appKey or secretKey");
        }
    }

    @Override
    public void onApplicationCreate(Application application) {
        // The static plugin set-up runs before the builder creates the client instance, and both
        // take the same key pair read in init.
        WandouGamesApi.initPlugin(application.getBaseContext(), appKey, secretKey);
        wandouGamesApi = new WandouGamesApi.Builder(application, appKey, secretKey).create();
        // SDK logging stays off unless the debug envar is true.
        wandouGamesApi.setLogEnabled(getEnvars().optBoolean("debug", false));
        super.onApplicationCreate(application);
    }

    @Override
    public void onCreate(final Activity activity, Bundle bundle) {
        super.onCreate(activity, bundle);

        // Binds the SDK to the new activity after the base class has handled onCreate.
        wandouGamesApi.init(activity);

        // The optional login is posted to the UI thread of whichever activity the lifecycle
        // handler reports as current, and that same activity is passed to login, not the one given
        // to onCreate.
        getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(getEnvars().optBoolean("mandatoryLogin", false)) {
                    login(getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity());
                }
            }
        });
    }

    @Override protected void updateSkuDetails() {
        // No SKU details are fetched from this store; the update callback receives null in place
        // of packages.
        getVirtualStorePackagesUpdateCallback().onPackagesUpdate(null);
    }

    @Override
    public void login(Activity activity) {
        // The activity argument is not passed on, and the listener only logs the finish type and
        // player id, so a login result changes no plugin state.
        wandouGamesApi.login(new OnLoginFinishedListener() {
            public void onLoginFinished(LoginFinishType loginFinishType, UnverifiedPlayer unverifiedPlayer) {
                LOGGER.d("onLoginFinished, LoginFinishType: %s, UnverifiedPlayer: %s", loginFinishType.name(), unverifiedPlayer.getId());
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        // The logout result is only logged.
        wandouGamesApi.logout(new OnLogoutFinishedListener() {
            public void onLoginFinished(LogoutFinishType logoutFinishType) {
                LOGGER.d("onLoginFinished, LogoutFinishType: %s", logoutFinishType.name());
            }
        });
    }

    @Override
    public void requestPurchase(IapPurchase iapPurchase) throws VirtualStoreException {
        // The base class handles the request first; then the product package is found by the
        // transaction's app SKU and its price string is reduced to a whole number for singlePay.
        super.requestPurchase(iapPurchase);
        ProductPackage productPackage = getProductPackage(iapPurchase.getIapTransaction().getAppSku());
        long price = getPrice(productPackage.getPrice());
        // handlePurchase looks purchases up by the out_trade_no field of the result, and
        // addIapRequest below registers this purchase under the same transaction id given to the
        // SDK here.
        wandouGamesApi.singlePay(iapPurchase.getActivity(),
                productPackage.getDescription(), price, iapPurchase.getIapTransaction().getTransactionId());
        addIapRequest(iapPurchase.getIapTransaction().getTransactionId(),iapPurchase);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        wandouGamesApi.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        wandouGamesApi.onPause(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every activity result goes through the purchase handler, which also forwards it to the
        // base class.
        handlePurchase(activity, requestCode, resultCode, data);
    }

    private void handlePurchase(Activity activity, int requestCode, int resultCode, Intent data) {
        // The SDK adapter parses the result intent; results it does not mark as handled skip
        // straight to the base-class call at the end.
        CallbackAdapter callbackAdapter = new CallbackAdapter(data);
        if (callbackAdapter.isHandled()) {
            LOGGER.d(callbackAdapter.type + " --> " + callbackAdapter.status + " : " + callbackAdapter.message + " : " + callbackAdapter.data);
            try {
                // A data string that is not JSON raises JSONException, which is logged and ends
                // handling without notifying any listener.
                JSONObject jsonObject = new JSONObject(callbackAdapter.data);
                String requestId = jsonObject.optString("out_trade_no", null);
                if (requestId != null) {
                    // Null when no purchase was registered under this id, in which case only a log
                    // line is written.
                    IapPurchase iapPurchase = getIapPurchase(requestId);
                    if (iapPurchase != null) {
                        JSONObject response = new JSONObject();
                        // A failure while filling the response is logged, and whatever fields were
                        // already set are still stored.
                        try {
                            response.put("type", callbackAdapter.type);
                            response.put("status", callbackAdapter.status);
                            response.put("message", callbackAdapter.message);
                            response.put("data", callbackAdapter.data);
                        } catch (Exception e) {
                            LOGGER.d(e);
                        }

                        iapPurchase.getIapTransaction().setPurchaseResponse(response.toString());

                        // Only SUCCESS saves the transaction to the local store before reporting
                        // success; CANCEL reports a cancel, and any other status string becomes a
                        // generic failure.
                        if (callbackAdapter.status.equals("SUCCESS")) {
                            iapPurchase.getManager().getIapStore().save(iapPurchase.getIapTransaction());
                            iapPurchase.getIapPurchaseListener().onIapSuccess(iapPurchase);
                        } else if (callbackAdapter.status.equals("CANCEL")) {
                            iapPurchase.getIapPurchaseListener().onIapCanceled(iapPurchase);
                        } else {
                            iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase, new VirtualStoreException("Unknown error"));
                        }
                    } else {
                        LOGGER.d("IapPurchase not found");
                    }
                } else {
                    LOGGER.d("requestId not found");
                }
            } catch (JSONException e) {
                LOGGER.d(e);
            }
        }
        // Runs after the handling above in every case, including unhandled intents, unknown ids
        // and JSON errors.
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void restorePurchase(IapRestore iapRestore) {
        // Restore fails at once through the listener, with the exception attached to the restore
        // request.
        iapRestore.setGalnofenException(new VirtualStoreRestoreException("Restore is not supported"));
        iapRestore.getIapRestoreListener().onIapRestoreFailed(iapRestore);
    }

    @Override
    public boolean isPurchaseReady() {
        // Always reports ready; no SDK readiness state is checked.
        return true;
    }

    @Override
    public AppStoreInfo getIapAppStoreInfo(String packageId) {
        // No app store info is offered by this plugin.
        return null;
    }

    @Override
    public void checkSubscriptions(IapSubscriptionCheck iapSubscriptionCheck) {
        // Every subscription check is answered with an unsupported error through the callback.
        getSubscriptionCallback().onCheck(iapSubscriptionCheck, new VirtualStoreException("Subscription is not supported"));
    }

    @Override
    public void consumePackages() {
        // Nothing to do here
    }

    /**
     * Takes the first run of decimal digits in the price string: "12" gives 12, "6.50" gives 6 and
     * "CNY 30" gives 30. A string with no digits throws VirtualStoreException, while a digit run
     * too long for a long makes parseLong throw NumberFormatException instead.
     */
    private static long getPrice(String price) throws VirtualStoreException {
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(price);
        if (!m.find()) {
            throw new VirtualStoreException("price cannot be coerced to Long number" + price);
        }
        return Long.parseLong(m.group());
    }

}

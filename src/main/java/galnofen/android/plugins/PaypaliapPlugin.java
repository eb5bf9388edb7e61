package galnofen.android.plugins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicReference;

import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.util.Logger;
import galnofen.android.virtualstore.PaypalContext;
import galnofen.android.virtualstore.ProductPackage;
import galnofen.android.virtualstore.ProductType;
import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.android.virtualstore.exception.VirtualStoreRestoreException;
import galnofen.android.virtualstore.impl.data.IapAppStoreInfo;
import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;
import galnofen.android.virtualstore.impl.data.IapSubscriptionCheck;
import galnofen.android.virtualstore.impl.plugin.BaseIapPlugin;
import galnofen.android.virtualstore.impl.plugin.interfaces.IapPlugin;

import org.json.JSONObject;

/**
 * Paypal in app purchase plugin (for Android).
 * Wrapper for com.paypal.android.sdk
 * <br>
 * Restore is not supported for this plugin.
 * Subscriptions and non-consumables are not supported.
 *
 *
 * Configurations for Paypal in app purchase.
 *
 * Uses these following Paypal related configurations:
 *
 * <ul>
 *     <li>merchantName (string): merchant name</li>
 *     <li>privacyPolicyUri (string): any valid url</li>
 *     <li>userAgreementUri (string): any valid url</li>
 *     <li>defaultCurrency (string): default currency (i.e. USD, EUR, SGD), used when currency is not provided from server</li>
 *     <li>environment (string): "sandbox", "mock", "live". Use PayPalConfiguration constants</li>
 *     <li>clientIdSandbox (string): Client ID on Sandbox environment, used for development</li>
 *     <li>clientIdProduction (string): ClientID on Production environment, used for release</li>
 *     <li>acceptCreditCards (bool): true if allow using credit cards (false if only PayPal Wallet payments are accepted)</li>
 * </ul>
 *
 */
@Plugin(preload = true, version = "1.0")
public class PaypaliapPlugin extends BaseIapPlugin implements IapPlugin,
        galnofen.android.core.plugin.interfaces.Plugin,
        ActivityLifecycleCallback {

    private Logger LOGGER = new Logger(PaypaliapPlugin.class);

    /**
     * Paypal request code for single payments
     */
    private static final int REQUEST_CODE_PAYMENT = 1;

    /**
     * Paypal request code for future payments
     */
    private static final int REQUEST_CODE_FUTURE_PAYMENT = 2;

    /**
     * Paypal request code for payments for profile sharing.
     * Not supported on this plugin.
     */
    private static final int REQUEST_CODE_PROFILE_SHARING = 3;


    /**
     * Default currency. Used as fall back if there is no currency provided from App Store Info
     */
    private String defaultCurrency;


    /**
     * Holding pending IapPurchase requests.
     */
    private AtomicReference<LinkedList<IapPurchase>> iapPurchases = new AtomicReference<LinkedList<IapPurchase>>();


    /**
     * Intentionally empty; this plugin keeps no owned items that need consuming afterwards.
     */
    @Override
    public void consumePackages() {
        // Nothing to consume
    }

    /**
     * Runs super.init() before initialize(), which reads its settings through getEnvars().
     */
    @Override
    public void init() {
        super.init();
        initialize();
    }

    /**
     * Called from both init() and onCreate(). compareAndSet only creates the pending queue once,
     * so purchases queued before an activity re-create are kept. The "environment" entry is
     * required: when it is absent, opt() returns null and toString() throws.
     */
    private void initialize() {
        // Do initialization
        iapPurchases.compareAndSet(null, new LinkedList<IapPurchase>());

        // Get predefined configurations
        String env = getEnvars().opt("environment").toString();
        // Stays empty for any environment other than sandbox, no-network or production.
        String clientId = "";

        // Set the proper client id
        if (env.equals(PayPalConfiguration.ENVIRONMENT_SANDBOX) || env.equals(PayPalConfiguration.ENVIRONMENT_NO_NETWORK)) {
            clientId = getEnvars().optString("clientIdSandbox");
        } else if (env.equals(PayPalConfiguration.ENVIRONMENT_PRODUCTION)) {
            clientId = getEnvars().optString("clientIdProduction", "");
        }

        // Build the configuration for the service
        PayPalConfiguration config = new PayPalConfiguration()
                .clientId(clientId)
                .environment(env)
                .merchantName(getEnvars().optString("merchantName"))
                .merchantPrivacyPolicyUri(Uri.parse(getEnvars().optString("privacyPolicyUri")))
                .merchantUserAgreementUri(Uri.parse(getEnvars().optString("userAgreementUri")))
                .acceptCreditCards(getEnvars().optBoolean("acceptCreditCards", false));

        // Get default currency
        defaultCurrency = getEnvars().optString("defaultCurrency", "USD");

        // Start service
        Intent intent = new Intent(getGalnofenContext().getContext(), PayPalService.class);
        // PayPalService receives its configuration only through this extra, so each start resends
        // the full configuration.
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        getGalnofenContext().getContext().startService(intent);
    }


    /**
     * Restarts PayPalService, which onDestroy() stops.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Create service
        initialize();
    }

    /**
     * Stops PayPalService; the next onCreate() starts it again through initialize().
     */
    @Override
    public void onDestroy(Activity activity) {
        // Destroy service
        getGalnofenContext().getContext().stopService(new Intent(getGalnofenContext().getContext(), PayPalService.class));
        super.onDestroy(activity);
    }

    @Override
    public void  onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results are matched to pending purchases in FIFO order, oldest first. A result that
        // arrives while the queue is empty is ignored.
        if (requestCode == REQUEST_CODE_PAYMENT && !iapPurchases.get().isEmpty()) {
            // The purchase is removed before resultCode is checked. For a result code other than
            // the three handled below, no listener is called.
            IapPurchase iapPurchase = iapPurchases.get().poll();
            if (resultCode == Activity.RESULT_OK) {
                // Payment result is received
                PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    LOGGER.d(confirm.toJSONObject().toString());
                    LOGGER.d(confirm.getPayment().toJSONObject().toString());

                    // Payment is confirmed and processed
                    // Send IapSuccess with "response" in IapTransaction

                    // Building JSON object to store confirmation and payment information
                    JSONObject jsonObject = new JSONObject();
                    // Both values are stored as JSON strings inside this object, so readers must
                    // parse twice. If a put fails, the response keeps only the keys added before
                    // the failure, down to "{}".
                    try {
                        // Get JSON object, and convert to string
                        jsonObject.put("response", confirm.toJSONObject().toString());
                        jsonObject.put("purchase", confirm.getPayment().toJSONObject().toString());
                    }catch (Exception e) {
                        LOGGER.d(e);
                    }
                    iapPurchase.getIapTransaction().setPurchaseResponse(jsonObject.toString());

                    iapPurchase.getIapPurchaseListener().onIapSuccess(iapPurchase);


                } else {
                    LOGGER.d("PayPal payment could not be confirmed");

                    iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase,
                            new VirtualStoreException("Payment could not be confirmed"));
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                LOGGER.d("The user canceled the payment request");
                // Payment request is cancelled
                iapPurchase.getIapPurchaseListener().onIapCanceled(iapPurchase);

            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                LOGGER.d("An invalid Payment or PayPalConfiguration was submitted.");
                iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase,
                            new VirtualStoreException("Unknown error"));
            }
        }
    }


    /**
     * PayPal has no store-side product catalogue, so a null package list is reported.
     */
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

    /**
     * Restore always fails immediately through the listener.
     */
    @Override
    public void restorePurchase(IapRestore iapRestore) {
        // Restore is not supported
        iapRestore.setGalnofenException(new VirtualStoreRestoreException("Restore is not supported"));
        iapRestore.getIapRestoreListener().onIapRestoreFailed(iapRestore);

    }

    /**
     * Readiness depends only on the network, not on the PayPal service state.
     */
    @Override
    public boolean isPurchaseReady() {
        // As long as there is a network connection
        // Store would be ready for purchase
        return getGalnofenServices().getNetworkStatusHandler().getNetworkStatus().isOnline();
    }

    /**
     * Built from the local product package, not from PayPal. Returns null when the package is
     * unknown or the JSON cannot be built.
     */
    @Override
    public IapAppStoreInfo getIapAppStoreInfo(String packageId) {
        IapAppStoreInfo iapAppStoreInfo = null;
        try {
            ProductPackage productPackage = getProductPackage(packageId);
            if (productPackage != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("price", productPackage.getPrice());
                jsonObject.put("productTitle", productPackage.getName());

                iapAppStoreInfo = new IapAppStoreInfo(jsonObject);
            }
        } catch (Exception e) {
            LOGGER.d(e);
        }
        return iapAppStoreInfo;
    }

    @Override
    public void checkSubscriptions(IapSubscriptionCheck iapSubscriptionCheck) {
        // Subscriptions are not supported
        getSubscriptionCallback().onCheck(iapSubscriptionCheck, new VirtualStoreException("Subscription is not supported"));
    }

    /**
     * Only the first bundle's product type decides how the purchase is handled. A package with no
     * bundles, or a type other than Consumable or NonConsumable, gets no listener call. Only
     * IllegalStateException is rewrapped; other exceptions, such as NumberFormatException from a
     * malformed price, propagate unchanged.
     */
    @Override
    public void requestPurchase(IapPurchase iapPurchase) throws VirtualStoreException {
        try {
            // Get the product info
            String appSku = iapPurchase.getIapTransaction().getAppSku();
            ProductPackage productPackage = getProductPackage(appSku);

            if (productPackage != null) {

                if (productPackage.getProductPackageBundles().size() > 0) {

                    if (productPackage.getProductPackageBundles().get(0).getProduct().getType().equals(ProductType.Consumable)) {
                        // Get the price information (currency and price)
                        PaypalContext priceObject = new PaypalContext(productPackage);
                        // A null or empty currency falls back to defaultCurrency, which defaults
                        // to "USD".
                        String currency = priceObject.getCurrency();
                        // Must be a decimal string such as "4.99", because it is parsed by new
                        // BigDecimal().
                        String price = priceObject.getPrice();

                        // If no currency provided, use default currency
                        if (currency == null || currency.equals("")) {
                            currency = defaultCurrency;
                        }

                        // Create the Paypal payment
                        PayPalPayment purchase = new PayPalPayment(new BigDecimal(price),
                                currency, productPackage.getName(), PayPalPayment.PAYMENT_INTENT_SALE);
                        // Attaches the transaction id to the PayPal payment as its custom field.
                        purchase.custom(iapPurchase.getIapTransaction().getTransactionId());

                        // Instantiate the payment activity
                        Intent intent = new Intent(getGalnofenContext().getContext(), PaymentActivity.class);
                        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, purchase);
                        // The result comes back later through onActivityResult() with
                        // REQUEST_CODE_PAYMENT, which selects it there.
                        getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity().startActivityForResult(intent, REQUEST_CODE_PAYMENT);

                        // Save the current purchase
                        iapPurchases.get().add(iapPurchase);
                        // Also registers the purchase with the base class under its transaction
                        // id.
                        addIapRequest(iapPurchase.getIapTransaction().getTransactionId(), iapPurchase);
                    } else if (productPackage.getProductPackageBundles().get(0).getProduct().getType().equals(ProductType.NonConsumable)) {
                        // Non consumable
                        LOGGER.d("Non-consumables are not supported. Refusing purchase request.");
                        iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase,
                                new VirtualStoreException("Non-consumables are not supported"));
                    }
                }

            } else {
                iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase,
                        new VirtualStoreException(String.format("Package %s not found", appSku)));
            }

        } catch (IllegalStateException e) {
            throw new VirtualStoreException(e);
        }
    }
}

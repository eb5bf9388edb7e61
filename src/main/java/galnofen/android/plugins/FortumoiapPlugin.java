/*
 * Runs purchases and restores for the host virtual store through the Fortumo SDK. Per-store
 * settings (service id, app secret, secret, display text, credits multiplier) come from the
 * "services" object in envars and are read afresh on every purchase, result and restore.
 * requestPurchase builds a PaymentRequest, starts the payment activity and pushes the purchase
 * onto a shared queue; onActivityResult pops a purchase off that queue when the matching request
 * code comes back and reports success, failure or cancel. Restore walks every configured store and
 * collects non-consumable purchase history on a background thread. init must run first, because it
 * creates the queue.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import mp.MpUtils;
import mp.PaymentRequest;
import mp.PaymentResponse;

import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.util.Logger;
import galnofen.android.virtualstore.ProductPackage;
import galnofen.android.virtualstore.ProductPackageBundle;
import galnofen.android.virtualstore.ProductType;
import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.android.virtualstore.exception.VirtualStoreProductPackageNotFoundException;
import galnofen.android.virtualstore.exception.VirtualStoreRestoreException;
import galnofen.android.virtualstore.impl.data.IapAppStoreInfo;
import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;
import galnofen.android.virtualstore.impl.data.IapSubscriptionCheck;
import galnofen.android.virtualstore.impl.plugin.BaseIapPlugin;
import galnofen.android.virtualstore.impl.plugin.interfaces.IapPlugin;

import org.json.JSONException;
import org.json.JSONObject;

@Plugin(preload = true, version = "1.3")
public class FortumoiapPlugin extends BaseIapPlugin implements IapPlugin, ActivityLifecycleCallback {

    // internal logger
    // ----------------------------
    private static final Logger log = new Logger(FortumoiapPlugin.class);
    
    // internal local class
    // ----------------------------
    private class AppStoreSkuInfo
    {
    	/**
    	 * Sent to the SDK together with appSecret to pick the service, both for payments and for
    	 * non-consumable status and history lookups.
    	 */
    	String serviceId;
    	String appSecret;
    	/**
    	 * Not sent to the SDK; it is copied into every purchase response JSON built by
    	 * getPurchaseResponse.
    	 */
    	String secret;
    	/**
    	 * An empty value makes requestPurchase fall back to the package description.
    	 */
    	String displayString;
    	int icon;
    	/**
    	 * Zero, which is the default when the setting is missing, means no multiplier is passed to
    	 * the builder.
    	 */
    	double creditsMultiplier;
    }

    // private properties
    // ----------------------------
    private final static int REQUEST_CODE = 1234;

    /**
     * Purchases waiting for a payment result. push and poll both work at the head of the
     * LinkedList, so the newest pending purchase is matched first: after pushing A then B, the
     * next result is given to B.
     */
    private AtomicReference<LinkedList<IapPurchase>> iapPurchases = new AtomicReference<LinkedList<IapPurchase>>();
    /**
     * Passed as the timeout argument to MpUtils.getPurchaseHistory; the caller's own wait on the
     * future is separate, at 5 seconds.
     */
    private int timeout = 1000;


    @Override
    public void init() {
        super.init();

        // Turns on the SDK's payment broadcast, restricted to the given permission, before any
        // payment can start.
        MpUtils.enablePaymentBroadcast(getGalnofenContext().getContext(), "galnofen.android.iap.fortumo.PAYMENT_BROADCAST_PERMISSION");

        iapPurchases.set(new LinkedList<IapPurchase>());
    }

    /**
     * The result comes back through onActivityResult with REQUEST_CODE, which is how this plugin
     * tells its own results apart from others.
     */
    protected final void makePayment(Activity activity, PaymentRequest payment) {

        // fortumo payment is async
        // hence use Activity here to call fortumo
        // and wait it return in onActivityResult
        activity.startActivityForResult(payment.toIntent(activity), REQUEST_CODE);

    }

    @Override
    protected void updateSkuDetails()
	{		
    	// Passing null reports that this store supplies no package details.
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
        
        // The transaction's app-store SKU is used as the key of an entry in the envars "services"
        // object.
        AppStoreSkuInfo appstoreskuinfo = deserializeAppStoreSku(iapPurchase.getIapTransaction().getAppStoreSku());
        // The package is looked up by the app SKU; its first bundle's product type decides both
        // the duplicate check and the payment type.
        ProductPackage pp = getProductPackage(iapPurchase.getIapTransaction().getAppSku());

        try {
            // A missing store config, a missing package or a package with no bundles all end as
            // package-not-found, passed to the listener rather than thrown.
            if(appstoreskuinfo != null && pp != null && pp.getProductPackageBundles().size() > 0) {

	            // make sure we don't purchase nonConsumable twice
	            if (((ProductPackageBundle) pp.getProductPackageBundles().get(0)).getProduct().getType().equals(ProductType.NonConsumable)) {
	                // get purchase status for item
	                int status =
	                        MpUtils.getNonConsumablePaymentStatus(iapPurchase.getActivity(),
	                        							appstoreskuinfo.serviceId,
	                        							appstoreskuinfo.appSecret,
	                                                    pp.getName());

	                if (2 == status) {
	                    // already purchased, no need to repurchase
	                    throw new VirtualStoreException(String.format("Package %s already owned", iapPurchase.getIapTransaction().getAppSku()));
	                }
	            }
	
	            PaymentRequest.PaymentRequestBuilder builder = new PaymentRequest.PaymentRequestBuilder();
	            
	            // The service id and app secret are required; every call below only adds optional
	            // or product fields to the same builder.
	            builder.setService(appstoreskuinfo.serviceId, appstoreskuinfo.appSecret);
	
	            // set optional parameters
	            
	            if (!TextUtils.isEmpty(appstoreskuinfo.displayString))
	            	builder.setDisplayString(appstoreskuinfo.displayString);
	            else
	            	builder.setDisplayString(pp.getDescription());
	
	            // A missing setting reads as 0, so the multiplier is only set when the config
	            // gives a positive value.
	            if (appstoreskuinfo.creditsMultiplier > 0)
	            	builder.setCreditsMultiplier(appstoreskuinfo.creditsMultiplier);
	
	            if (appstoreskuinfo.icon > 0)
	            	builder.setIcon(appstoreskuinfo.icon);

	            // set payment parameters
	            builder.setProductName(pp.getName());
	
	            // The price comes from the package, not from the store config.
	            builder.setPriceAmount(pp.getPrice());
	            
	            // assign 0 - consumeable, 1-non consumeable, 2-subscription
	            if (((ProductPackageBundle) pp.getProductPackageBundles().get(0)).getProduct().getType().equals(ProductType.Consumable)) {
	            	builder.setType(0);
	            } else if (((ProductPackageBundle) pp.getProductPackageBundles().get(0)).getProduct().getType().equals(ProductType.NonConsumable)) {
	            	builder.setType(1);
	            } else {
	            	builder.setType(2);
	            }
	
	
                    // create payment from builder and then make payment
                    this.makePayment(iapPurchase.getActivity(), builder.build());

                    // The purchase is queued only after the payment activity has been started, so
                    // a failure before this point never leaves a queue entry behind.
                    iapPurchases.get().push(iapPurchase);
            } else {
            	throw new VirtualStoreProductPackageNotFoundException(String.format("Package %s not found", iapPurchase.getIapTransaction().getAppSku()));
            }
        } catch (VirtualStoreException e) {
            // Errors thrown in this method, including the already-owned case, end here and reach
            // the listener instead of the caller.
            iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase, e);
        }

    }

    /**
     * Returns null when envars has no "services" object, when store is null or when there is no
     * entry under that key; each of these cases is logged at debug level.
     */
    private AppStoreSkuInfo deserializeAppStoreSku(String store)
    {
    	AppStoreSkuInfo appstoreskuinfo = null;
    	
        JSONObject services = getEnvars().optJSONObject("services");
    	
    	if (services != null && store != null) {
    		
    		JSONObject store_info  = services.optJSONObject(store);
    		
        	if (store_info != null) {
        		String serviceId = store_info.optString("serviceId");
        		String appSecret = store_info.optString("appSecret");
        		String secret = store_info.optString("secret");
        		
    			if (serviceId != null && appSecret != null && secret != null) {

    				appstoreskuinfo = new AppStoreSkuInfo();
    				appstoreskuinfo.serviceId = serviceId;
    				appstoreskuinfo.appSecret = appSecret;
    				appstoreskuinfo.secret = secret;
    				// optString gives "" when the key is missing, which is what makes
    				// requestPurchase fall back to the package description.
    				appstoreskuinfo.displayString = store_info.optString("displayString");
    				// Defaults to 0, so a missing multiplier is skipped by requestPurchase.
    				appstoreskuinfo.creditsMultiplier = store_info.optDouble("creditsMultiplier", 0);

    			} else {
        			log.d("Not enough information to make payment");
        		}
        		
        	} else {
    			log.d("Services " + store + " cannot be got");
    		}
        	
    	} else {
			log.d("Services " + store + " cannot be got");
		}
    	
    	return appstoreskuinfo;
    }
    

    
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results with other request codes go to the base class; results with this code do not.
        if (requestCode == REQUEST_CODE) {

            // poll returns null on an empty queue, and in that case the result is dropped with no
            // listener call.
            final IapPurchase iapPurchase = iapPurchases.get().poll();

            if (iapPurchase != null){
                // A missing intent counts as a failure even when resultCode is RESULT_OK.
                if (data == null) {
                    iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase, new VirtualStoreException("Intent data null"));
                    return;
                }
                // Any result code other than RESULT_OK is reported as a cancel.
                if (resultCode == Activity.RESULT_OK) {
                    PaymentResponse response = new PaymentResponse(data);
                    // billing status: 1 - pending, 2 - billed, 3 - failed
                    switch (response.getBillingStatus()) {
                        case 2:
                        	
                        	log.d("Fortumo.MESSAGE_STATUS_BILLED");
                        	        
                        	// Config is read again here so the secret can be added to the stored
                        	// response.
                        	AppStoreSkuInfo appstoreskuinfo = deserializeAppStoreSku(iapPurchase.getIapTransaction().getAppStoreSku());
                        	
                            iapPurchase.getIapTransaction().
                                    setPurchaseResponse(getPurchaseResponse(appstoreskuinfo.secret, response).toString());

                            try {
                                JSONObject purchasedInfo = new JSONObject();
                                // Joins currency and amount with a space, for example "EUR" and
                                // "0.99" give "EUR 0.99".
                                purchasedInfo.put("localPrice", response.getPriceCurrency().concat(" ").concat(response.getPriceAmount()));
                                purchasedInfo.put("currency", response.getPriceCurrency());
                                purchasedInfo.put("price", response.getPriceAmount());
                                purchasedInfo.put("productTitle", response.getProductName());
                                purchasedInfo.put("virtualQty", response.getCreditAmount());


                                // The receipt info is built from the same fields that the payment
                                // response carries.
                                IapAppStoreInfo appStoreReceiptInfo = new IapAppStoreInfo(purchasedInfo);
                                iapPurchase.getIapTransaction().setIapAppStoreReceiptInfo(appStoreReceiptInfo);

                                // take a good guess
                                JSONObject localPrice = new JSONObject();
                        		if(!TextUtils.isEmpty(response.getPriceAmount())) {
                        			// Strips everything but digits, dots and commas, so "1.99 €"
                        			// becomes "1.99".
                        			localPrice.put("value", response.getPriceAmount().replaceAll("[^\\d.,]+", ""));
                        		}
                        		
                        		if(!TextUtils.isEmpty(response.getPriceCurrency())) {
                        			// Keeps letters only, so " EUR." becomes "EUR".
                        			localPrice.put("ccy", response.getPriceCurrency().replaceAll("[^A-Za-z]+", ""));
                        		}

                        		// length() counts keys, so the local price is set only when at
                        		// least one of value or ccy was added.
                        		if(localPrice.length() != 0) {
                            		iapPurchase.getIapTransaction().setLocalPrice(localPrice);
                        		}

                            } catch (JSONException e) {
                                log.d(e);
                            }

                            iapPurchase.getIapPurchaseListener().onIapSuccess(iapPurchase);

                            break;
                        case 3:

                        	log.d("Fortumo.MESSAGE_STATUS_FAILED");
                            // The SDK gives no reason here, so every failed billing is reported
                            // with the same message.
                            iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase, new VirtualStoreException("Unknown error"));

                            break;
                        case 1:
                        	
                        	log.d("Fortumo.MESSAGE_STATUS_PENDING");
                            // A pending payment calls no listener method, and the purchase has
                            // already been taken off the queue.
                            break;
                    }
                } else {
                    // The purchase is already off the queue, so a cancel ends that attempt.
                    iapPurchase.getIapPurchaseListener().onIapCanceled(iapPurchase);
                }
            }
        } else {
            super.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void restorePurchase(IapRestore iapRestore) {

        try {
            // The current activity is captured once and used for every history query below.
            final Activity activity = getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity();

            JSONObject services = getEnvars().optJSONObject("services");
            
            // The loop goes through every key of the envars "services" object, and each key is
            // handled as a store name.
            Iterator<String> keys = services.keys();
            
            while (keys.hasNext())
            {
            	String store = keys.next();
            	if (services.has(store))
            	{
            		AppStoreSkuInfo appstoreskuinfo = deserializeAppStoreSku(store);
            		
            		// Stores for which getAppSku returns null are skipped.
            		String appsku = getAppSku(store);
            		if (appsku != null)
            		{
            			// Only a package whose first bundle holds a non-consumable product is
            			// restored.
            			ProductPackage pp = getProductPackage(appsku);
            			
            			// get only non consumable
        				if (((ProductPackageBundle) pp.getProductPackageBundles().get(0)).getProduct().getType().equals(ProductType.NonConsumable)) {
        					
        					// fetch purchase history on the thread pool
        					Future<List<PaymentResponse>> future = getGalnofenServices().getTaskrunner()
    								.getThreadpoolExecutor()
    								.submit(new Callable<List<PaymentResponse>>() {
    									@Override
    									public List<PaymentResponse> call() throws Exception {
    								        // The history call runs on the shared thread pool
    								        // rather than on the caller's thread.
    								        return MpUtils.getPurchaseHistory(activity, appstoreskuinfo.serviceId, appstoreskuinfo.appSecret, timeout);
    									}
    								});
							
    								// If the wait times out or the task fails, the exception goes
    								// to the outer catch and the whole restore fails, including
    								// stores already handled.
    								List<PaymentResponse> purchaseHistory = future.get(5, TimeUnit.SECONDS); // this will block, so it will be at most 5 seconds
    								for (PaymentResponse r : purchaseHistory) {
    									
    	            	                // Each history entry becomes one restored SKU, paired with
    	            	                // the store key and its response JSON, secret included.
    	            	                iapRestore.addSku(new IapRestore.Sku(appsku, store, getPurchaseResponse(appstoreskuinfo.secret, r)));

    								}

        				}
            		}
            	}
            }
            
            // Success is reported once, after all stores are done, even if no SKU was added.
            iapRestore.getIapRestoreListener().onIapRestoreSuccess(iapRestore);
        } catch (Exception e) {
            // Any exception from any store is wrapped, so the listener receives a failure and
            // never a partial success.
            iapRestore.setGalnofenException(new VirtualStoreRestoreException(e));
            iapRestore.getIapRestoreListener().onIapRestoreFailed(iapRestore);
        }
    }

    @Override
    public boolean isPurchaseReady() {
        // Readiness depends on SKU mappings being available, not on network state.
        return isSkuMappingsAvailable();
    }

    @Override
    public IapAppStoreInfo getIapAppStoreInfo(String packageId) {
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

    // private methods
    // ----------------------------
    private JSONObject getPurchaseResponse(String secret, PaymentResponse response) {

        // The secret is always put first; paymentResponse is added only when a response is given,
        // so for a null response the object has just the secret.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("secret", secret);
            if (response != null) {
                JSONObject rJson = new JSONObject();
                rJson.put("billingStatus", response.getBillingStatus());
                rJson.put("creditAmount", response.getCreditAmount());
                rJson.put("creditName", response.getCreditName());
                rJson.put("date", response.getDate());
                rJson.put("messageId", response.getMessageId());
                rJson.put("paymentCode", response.getPaymentCode());
                rJson.put("priceAmount", response.getPriceAmount());
                rJson.put("priceCurrency", response.getPriceCurrency());
                rJson.put("productName", response.getProductName());
                rJson.put("serviceId", response.getServiceId());
                rJson.put("userId", response.getUserId());
                jsonObject.put("paymentResponse", rJson);
            }
        } catch (JSONException e) {
            // ignore
        }
        // A JSONException from any put is swallowed, so the returned object may be missing later
        // keys.
        return jsonObject;
    }
}

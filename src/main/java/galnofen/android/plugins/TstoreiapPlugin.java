/*
 * Connects the T store billing library (com.skplanet.dodo) to the framework's in-app purchase
 * plugin contract. The library instance is created lazily, on activity creation or on the first
 * request. Each operation builds a request, wraps an inline TstoreRequestCallback in a
 * TstoreRequestProxy, and sends it through that instance. The proxy checks the immediate send
 * result, then turns the later asynchronous reply into exactly one callback outcome.
 * updateSkuDetails fills productList, which getIapAppStoreInfo and requestPurchase read for
 * prices. restorePurchase and checkSubscriptions send the same purchase-history query and split
 * its items by product type.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.os.Bundle;

import com.skplanet.dodo.IapResponse;

import java.util.HashMap;

import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.tstoreiap.impl.helper.CommandBuilder;
import galnofen.android.tstoreiap.impl.helper.ConverterFactory;
import galnofen.android.tstoreiap.impl.helper.JsonConverter;
import galnofen.android.tstoreiap.impl.helper.ParamsBuilder;
import galnofen.android.tstoreiap.impl.pdu.Response;
import galnofen.android.util.JsonHelper;
import galnofen.android.util.Logger;
import galnofen.android.virtualstore.AppStoreInfo;
import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.android.virtualstore.exception.VirtualStoreRestoreException;
import galnofen.android.virtualstore.impl.data.IapAppStoreInfo;
import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;
import galnofen.android.virtualstore.impl.data.IapSubscriptionCheck;
import galnofen.android.virtualstore.impl.plugin.BaseIapPlugin;
import galnofen.android.virtualstore.impl.plugin.interfaces.IapPlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Plugin(preload = true, version = "1.2")
public class TstoreiapPlugin extends BaseIapPlugin implements IapPlugin, galnofen.android.core.plugin.interfaces.Plugin, ActivityLifecycleCallback {
    
    private static final Logger LOGGER = new Logger(TstoreiapPlugin.class);
    
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_MODE = "mode";
    
    /**
     * Library handle shared by every TstoreRequestProxy; getIapPlugin creates it and onDestroy
     * exits and clears it.
     */
    private com.skplanet.dodo.IapPlugin iapPlugin;
    
    /**
     * Catalog entries keyed by store product id, filled only by updateSkuDetails; entries are
     * added or overwritten but never removed, so ids from an earlier catalog reply stay present.
     */
    private HashMap<String,Response.Product> productList = new HashMap<String,Response.Product>();
    
    /**
     * Per-request outcome: onRequestFail when the send itself is rejected, onError for the
     * library's error callback, onResponseFail for an empty, unparseable or non-"0000" reply, and
     * onResponseSuccess otherwise.
     */
    private interface TstoreRequestCallback {
        void onError(String errorMessage);
        
        void onResponseSuccess(IapResponse iapResponse, Response response);
        
        void onResponseFail(IapResponse iapResponse, String errorMessage);
        
        void onRequestFail(String error);
    }

    @Override
    public void init() {
        // Only checks that appId is configured, failing initialization by throwing if it is
        // absent; every request reads the value from envars again.
        String appId = getEnvars().optString(KEY_APP_ID, null);        
        if (appId == null) {
            throw new IllegalArgumentException("invalid " + KEY_APP_ID);
        }
    }
    
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // getIapPlugin does nothing if an instance already exists, so this only makes the instance
        // ready before the first request.
        getIapPlugin(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        iapPlugin.exit();
        // Clearing the field lets a later onCreate or sendRequest create a fresh instance through
        // getIapPlugin.
        iapPlugin = null;
    }
    
    @Override
    protected void updateSkuDetails() {
        // Catalog query sent as a command request; success fills productList and reports null to
        // the packages callback, while each failure path reports a VirtualStoreException carrying
        // the message.
        String request = new CommandBuilder().requestProductInfo(getEnvars().optString(KEY_APP_ID));        
        new TstoreRequestProxy(new TstoreRequestCallback() {
            
            @Override
            public void onRequestFail(String error) {
                getVirtualStorePackagesUpdateCallback().onPackagesUpdate(new VirtualStoreException(error));
            }
            
            @Override
            public void onResponseSuccess(IapResponse iapResponse, Response response) {
                for(Response.Product p : response.result.product) {
                    productList.put(p.id, p);
                }
                // Set only after the map is filled, so requestPurchase uses cached prices only
                // once a catalog reply has arrived.
                isPackagesDetailsCached = true;
                getVirtualStorePackagesUpdateCallback().onPackagesUpdate(null);
            }
            
            @Override
            public void onResponseFail(IapResponse iapResponse, String errorMessage) {
                getVirtualStorePackagesUpdateCallback().onPackagesUpdate(new VirtualStoreException(errorMessage));
            }
            
            @Override
            public void onError(String errorMessage) {
             getVirtualStorePackagesUpdateCallback().onPackagesUpdate(new VirtualStoreException(errorMessage));
            }
        }).sendRequest(getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity(), request, true);
    }
    
    @Override
    public AppStoreInfo getIapAppStoreInfo(String packageId) {
        try {
            // Translates the framework package id to the store SKU before the lookup; the result
            // is null for an unknown SKU, before the catalog has loaded, or when building the JSON
            // fails.
            Response.Product product = productList.get(getAppStoreSku(packageId));
            if(product != null) {
                JSONObject info = new JSONObject();
                // Double.toString formats the price, so a price of 1100 gives the currency sign
                // followed by "1100.0".
                info.put("localPrice", "\u20A9".concat(Double.toString(product.price)));
                info.put("currency", "KRW");
                info.put("price", product.price);
                info.put("productTitle", product.name);
                return new IapAppStoreInfo(info);
            }
        } catch (JSONException e) {
            LOGGER.d(e);
        }
        return null;
    }
    
    @Override
    public void login(Activity activity) {
    }

    @Override
    public void logout(Activity activity) {
    }
    
    @Override
    public void requestPurchase(final IapPurchase iapPurchase) throws VirtualStoreException {
        super.requestPurchase(iapPurchase);
        // With the catalog cached, the local price is attached and the transaction saved before
        // the payment request is sent; without it, the price is filled from the purchase reply
        // instead.
        if(isPackagesDetailsCached) {
            try {
                Response.Product product = productList.get(iapPurchase.getIapTransaction().getAppStoreSku());
                if(product != null){
                    JSONObject localPrice = new JSONObject();
                    localPrice.put("value", Double.toString(product.price));
                    localPrice.put("ccy", "KRW");
                    if (localPrice.length() != 0) {
                        iapPurchase.getIapTransaction().setLocalPrice(localPrice);
                    }
                }
             }catch(JSONException e){}
             iapPurchase.getManager().getIapStore().save(iapPurchase.getIapTransaction());
        }
         
        //request purchase
        ParamsBuilder paramsBuilder = new ParamsBuilder();
        // Payment requests use key/value params rather than a CommandBuilder string, and are sent
        // with isCommandRequest false, which selects sendPaymentRequest.
        paramsBuilder.put("appid", getEnvars().optString(KEY_APP_ID))
                     .put("product_id", iapPurchase.getIapTransaction().getAppStoreSku());
        
        new TstoreRequestProxy(new TstoreRequestCallback() {
            
            @Override
            public void onRequestFail(String error) {
             iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase, new VirtualStoreException(error));  
            }
            
            @Override
            public void onResponseSuccess(IapResponse iapResponse, Response response) {
                try{
                    // The raw "result" object, tagged with the appId, is stored as the purchase
                    // response so the configured app id travels with it.
                    JSONObject resultJson = new JSONObject(iapResponse.getContentToString()).optJSONObject("result");
                    resultJson.put("appId", getEnvars().optString(KEY_APP_ID));
                    iapPurchase.getIapTransaction().setPurchaseResponse(resultJson.toString());
                    
                    // Fallback when no cached price was set: takes the price of the reply's
                    // product whose id matches the transaction SKU.
                    if(iapPurchase.getIapTransaction().getLocalPrice() == null){
                        JSONObject localPrice = new JSONObject();
                        for(Response.Product p : response.result.product) {
                            if(p.id.equals(iapPurchase.getIapTransaction().getAppStoreSku())) {
                                localPrice.put("value", Double.toString(p.price));
                                localPrice.put("ccy", "KRW");
                                iapPurchase.getIapTransaction().setLocalPrice(localPrice);
                            }
                        }    
                    }
                }catch(JSONException e) {
                    LOGGER.d(e);
                }
                // Reached even after a JSONException, so the listener sees success whenever the
                // store returned "0000".
                iapPurchase.getIapPurchaseListener().onIapSuccess(iapPurchase);
            }
            
            @Override
            public void onResponseFail(IapResponse iapResponse, String errorMessage) {
             iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase, new VirtualStoreException(errorMessage));
            }
            
            @Override
            public void onError(String errorMessage) {
             iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase, new VirtualStoreException(errorMessage));
            }
        }).sendRequest(iapPurchase.getActivity(), paramsBuilder.build(), false);
    }

    @Override
    public void restorePurchase(final IapRestore iapRestore) {
        // Purchase-history query; a successful reply is split so that restore keeps only
        // non-subscription items.
        String request = new CommandBuilder().requestPurchaseHistory(getEnvars().optString(KEY_APP_ID));        
        new TstoreRequestProxy(new TstoreRequestCallback() {
            
            @Override
            public void onRequestFail(String error) {
                iapRestore.setGalnofenException(new VirtualStoreRestoreException(error));
                iapRestore.getIapRestoreListener().onIapRestoreFailed(iapRestore);
            }
            
            @Override
            public void onResponseSuccess(IapResponse iapResponse, Response response) {
                
                try {
                    // Parses the raw content again, not the converted Response, so that each SKU
                    // keeps its own original JSON object p.
                    JSONObject jsonObject = new JSONObject(iapResponse.getContentToString());
                    
                    JSONArray plist = JsonHelper.traverse(jsonObject, "result", "product").asJSONArray(null);
                    if (plist != null) {
                        for(int i = 0; i < plist.length(); i++) {
                            JSONObject p = plist.optJSONObject(i);
                            Response.Product product = JsonConverter.fromJson(p);
                            // Keeps items with nonzero validity whose type is neither
                            // "subscription" nor "auto-renewal-month"; those two types are left to
                            // checkSubscriptions.
                            if(product != null && 0 != product.validity 
                                    && !("subscription".equals(product.type)) 
                                    && !("auto-renewal-month".equals(product.type))){
                                iapRestore.addSku(new IapRestore.Sku(getAppSku(product.id), product.id, p));
                            }
                        }
                    }
                } catch (Exception e) { 
                    LOGGER.d(e);
                }
                // Any parse exception is only logged, and restore is still reported as successful
                // with whatever SKUs were added before it.
                iapRestore.getIapRestoreListener().onIapRestoreSuccess(iapRestore);
            }
            
            @Override
            public void onResponseFail(IapResponse iapResponse, String errorMessage) {
                iapRestore.setGalnofenException(new VirtualStoreRestoreException(errorMessage));
                iapRestore.getIapRestoreListener().onIapRestoreFailed(iapRestore);  
            }
            
            @Override
            public void onError(String errorMessage) {
                iapRestore.setGalnofenException(new VirtualStoreRestoreException(errorMessage));
                iapRestore.getIapRestoreListener().onIapRestoreFailed(iapRestore);
            }
        }).sendRequest(getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity(), request, true);
    }

    @Override
    public boolean isPurchaseReady() {
        // No login or setup step is needed, so purchases are always reported as ready.
        return true;
    }


    @Override
    public void checkSubscriptions(final IapSubscriptionCheck iapSubscriptionCheck) {
        String request = new CommandBuilder().requestPurchaseHistory(getEnvars().optString(KEY_APP_ID));        
        new TstoreRequestProxy(new TstoreRequestCallback() {
            
            @Override
            public void onRequestFail(String error) {
                getSubscriptionCallback().onCheck(iapSubscriptionCheck, new VirtualStoreException(error));
            }
            
            @Override
            public void onResponseSuccess(IapResponse iapResponse, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(iapResponse.getContentToString());
                    
                    JSONArray plist = JsonHelper.traverse(jsonObject, "result", "product").asJSONArray(null);
                    if (plist != null) {
                        for(int i = 0; i < plist.length(); i++) {
                            JSONObject p = plist.optJSONObject(i);
                            Response.Product product = JsonConverter.fromJson(p);
                            // Mirror of the restore filter: keeps only "subscription" or
                            // "auto-renewal-month" items with nonzero validity.
                            if(product != null &&
                                    ("subscription".equals(product.type) 
                                    || "auto-renewal-month".equals(product.type)) 
                                    && 0 != product.validity) {
                                iapSubscriptionCheck.addSku(new IapSubscriptionCheck.Sku(getAppSku(product.id), product.id, p));
                            }
                        }
                    }
                } catch (Exception e) {
                    LOGGER.d(e);
                }
                // A null exception tells the subscription callback that the check succeeded.
                getSubscriptionCallback().onCheck(iapSubscriptionCheck, null);
            }
            
            @Override
            public void onResponseFail(IapResponse iapResponse, String errorMessage) {
                getSubscriptionCallback().onCheck(iapSubscriptionCheck, new VirtualStoreException(errorMessage));    
            }
            
            @Override
            public void onError(String errorMessage) {
                getSubscriptionCallback().onCheck(iapSubscriptionCheck, new VirtualStoreException(errorMessage));
            }
        }).sendRequest(getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity(), request, true);    
    }

    @Override
    public void consumePackages() {
    }
    
    private void getIapPlugin(Activity activity) {
        if(iapPlugin == null){
            // A missing mode or any value other than exactly "development" selects "release".
            String pluginMode = getEnvars().optString(KEY_MODE);
            if (null == pluginMode || !pluginMode.equals("development")) {
                pluginMode = "release";
            } 
            iapPlugin = com.skplanet.dodo.IapPlugin.getPlugin(activity, pluginMode);
        }
    }
    
    /**
     * Bridges the library's RequestCallback to a TstoreRequestCallback. One proxy is created per
     * request, so each reply reaches the callback of the operation that sent it.
     */
    private class TstoreRequestProxy implements com.skplanet.dodo.IapPlugin.RequestCallback {
        
        TstoreRequestCallback tstoreRequestCallback;
        
        private TstoreRequestProxy(TstoreRequestCallback tstoreRequestCallback) {
            this.tstoreRequestCallback = tstoreRequestCallback;
        }
        
        public void sendRequest(Activity activity, String request, boolean isCommandRequest) {
            
            Bundle ret=null;
            // Recreates the library instance if onDestroy cleared it or onCreate never ran, using
            // the activity passed in.
            if(iapPlugin == null) {
                getIapPlugin(activity);
            }
            if(isCommandRequest) {
                ret = iapPlugin.sendCommandRequest(request, this);
            } else {
                ret = iapPlugin.sendPaymentRequest(request, this);
            }
            
            // The returned Bundle only reports whether the send was accepted; the actual result
            // arrives later through onResponse or onError. A null bundle or a nonzero
            // "req.rescode" goes to onRequestFail, and a zero code does nothing here.
            if (ret == null) {
                tstoreRequestCallback.onRequestFail("request purchase failed");
                LOGGER.d("request purchase failed, request result = null");
                return;   
            }
            int resultCode = ret.getInt("req.rescode");
            String resultMessage = ret.getString("req.resmsg");
            String requestId = ret.getString("req.id");
            
            if (resultCode != 0) {
                // For example, rescode 3 with message "x" gives "request failed, error code 3,
                // error message x".
                String msg = String.format("request failed, error code %s, error message %s", resultCode, resultMessage);
                LOGGER.d(msg) ;
                tstoreRequestCallback.onRequestFail(msg);
            }    
        }
        
        @Override
        public void onError(String requestId, String errCode, String errMsg) {
            String msg = String.format("onError: request ID = %s, error code = %s, error message = %s", requestId, errCode, errMsg);
            LOGGER.d(msg) ;
            tstoreRequestCallback.onError(msg);
            
        }
        
        @Override
        public void onResponse(IapResponse iapResponse) {
            // An empty body counts as a response failure, and iapResponse itself may be null when
            // it is passed on to onResponseFail.
            if(iapResponse == null || iapResponse.getContentLength() <= 0) {
                String msg = "tstore response: failed, response data is null";
                tstoreRequestCallback.onResponseFail(iapResponse, msg);
                LOGGER.d(msg);
                return;
            }
            
            Response response = ConverterFactory.getConverter().fromJson(iapResponse.getContentToString());
            LOGGER.d("response = " + response);
            if(response == null) {
                String msg = "tstore response: invalid response data";
                tstoreRequestCallback.onResponseFail(iapResponse, msg);
                LOGGER.d(msg);
            }else if(!response.result.code.equals("0000")) {
                String msg = "tstore response: failed, code = " + response.result.code;
                tstoreRequestCallback.onResponseFail(iapResponse, msg);
                LOGGER.d(msg);
            }else {
                tstoreRequestCallback.onResponseSuccess(iapResponse, response);
            }
        }
    }
}

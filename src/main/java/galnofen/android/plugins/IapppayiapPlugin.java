/*
 * Sells virtual-store packages through the iapppay SMS payment SDK. init reads appId, appKey and
 * notifyUrl from the envars and initialises SmsPay, so it must run before any purchase.
 * requestPurchase throttles requests to one per INTERVAL_TIME seconds and converts the package
 * price to an integer amount in hundredths. It then signs and builds the order with GenerateInfo
 * and hands it to SmsPay, whose PayCallback maps the outcome to success, cancel or failure on the
 * purchase listener. Restore and subscription checks always fail, and login, logout and
 * consumption do nothing.
 */
package galnofen.android.plugins;

import android.app.Activity;

import com.iapppay.sms.callback.PayCallback;
import com.iapppay.sms.pay.SmsPay;
import com.iapppay.sms.util.GenerateInfo;

import galnofen.android.core.plugin.anotations.Plugin;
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

@Plugin(preload=true, version="1.2")
public class IapppayiapPlugin extends BaseIapPlugin implements IapPlugin,
        galnofen.android.core.plugin.interfaces.Plugin
{

    private static final Logger LOGGER = new Logger(IapppayiapPlugin.class);

    private final String KEY_APPID = "appId";
    private final String KEY_APPKEY = "appKey";
    private final String KEY_NOTIFYURL = "notifyUrl";
    /**
     * Minimum gap in seconds between two accepted payment requests, enforced by judgeIntervalTime.
     */
    static final int INTERVAL_TIME = 3;//3秒
    /**
     * Time in milliseconds of the last accepted request, where 0 means none yet. Because it is
     * static, the throttle is shared by every instance of the plugin.
     */
    private static long request_time=0;

    private String appId;
    private String appKey;
    private String notifyUrl;

    public IapppayiapPlugin()
    {
        super();
    }

    @Override
    public void init()
    {
        super.init();
        // optString with a null fallback gives null for an absent key, which the check below
        // rejects. notifyUrl may stay null and is passed on as is.
        this.appId = (String) getEnvars().optString(KEY_APPID, null);
        this.appKey = (String) getEnvars().optString(KEY_APPKEY, null);
        this.notifyUrl = (String) getEnvars().optString(KEY_NOTIFYURL, null);
        // A missing appId or appKey aborts init with an exception before SmsPay.init is reached.
        if (appId == null || appKey == null)
        {
            throw new IllegalArgumentException("invalid appId");
        }

        // SmsPay is initialised here, and requestPurchase later relies on SmsPay.getInstance.
        SmsPay.init(getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity());
    }

    @Override
    public void requestPurchase(final IapPurchase iapPurchase) throws VirtualStoreException
    {
        super.requestPurchase(iapPurchase);
        loadIapPurchases("iapppayiap");
        // A request within INTERVAL_TIME seconds of the last accepted one fails at once with the
        // message "Request". Rejected attempts do not move the timer.
        if(!judgeIntervalTime()){
            iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase,
                    new VirtualStoreException("Request"));
            return;
        }
        ProductPackage productPackage = getProductPackage(iapPurchase.getIapTransaction().getAppSku());
        if (productPackage != null)
        {
            // Stays 0 for virtual-quantity packages and for packages without a price, so those are
            // sent with an amount of 0.
            double orig_price = 0;
            if (!productPackage.isVirtualQuantity() && productPackage.getPrice() != null)
            {
                try
                {
                    // The price string in major units is scaled by 100, so "1.99" gives 199.0. A
                    // non-numeric price fails the purchase before anything reaches the SDK.
                    orig_price = Double.parseDouble(productPackage.getPrice()) * 100;
                }
                catch (NumberFormatException e)
                {
                    LOGGER.d(e);
                    iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase,
                            new VirtualStoreException("Price must be a number"));
                    return;
                }
            }

            // The framework's transaction id is sent as the order id.
            String user_orderid = iapPurchase.getIapTransaction().getTransactionId();
            String goods_id= iapPurchase.getIapTransaction().getAppStoreSku(); 
            String goods_name= productPackage.getName();
            int currency_code=1;
            // Rounding instead of truncating absorbs floating-point error: 0.29 * 100 is
            // 28.999999999999996, which rounds to 29 but would truncate to 28.
            int real_price=(int)Math.round(orig_price);
            // The signature covers the same variables that getOrderInfo receives below, keyed with
            // appKey. Any change to one value must reach both calls.
            String sign = GenerateInfo.getSign(
                    appId,
                    goods_id,
                    goods_name,
                    String.valueOf(real_price),
                    String.valueOf(currency_code),
                    user_orderid,
                    notifyUrl,
                    appKey
            );

            // The two display labels come from optional envars and default to empty strings. The
            // arguments are positional, so their order must match GenerateInfo's.
            String orderInfo = GenerateInfo.getOrderInfo(
                    String.valueOf(real_price),
                    String.valueOf(currency_code),
                    goods_id,
                    goods_name,
                    user_orderid ,
                    sign, 
                    notifyUrl, 
                    appId, 
                    getEnvars().optString("packageNameLabel", ""),
                    getEnvars().optString("packageDescriptionLabel", ""),
                    goods_name,
                    productPackage.getDescription()
            );
            SmsPay.getInstance().requestPay(
                    iapPurchase.getActivity(), 
                    orderInfo, 
                    new PayCallback(){

                @Override
                public void callbackHandler(boolean is_success, int real_price,
                        String user_order_id, String error_code, String error_msg)
                {
                    LOGGER.d("is_success=" + is_success
                        + "&real_price=" + real_price
                        + "&user_order_id=" + user_order_id
                        + "&error_code=" + error_code
                        + "&error_msg=" + error_msg);

                    // On success the raw callback values are stored as JSON on the transaction
                    // before onIapSuccess is called. The error code "110009" is treated as a user
                    // cancel.
                    if (is_success)
                    {
                        iapPurchase.getIapTransaction().setPurchaseResponse(
                            getPurchaseResponse(is_success, real_price, user_order_id, error_code, error_msg).toString()
                        );
                        iapPurchase.getIapPurchaseListener().onIapSuccess(iapPurchase);
                    }
                    else if ("110009".equals(error_code))
                    {
                      //取消支付
                        iapPurchase.getIapPurchaseListener().onIapCanceled(iapPurchase);
                    }
                    else
                    {
                        // Any other outcome fails the purchase with a message of the form "code:
                        // message".
                        iapPurchase.getIapPurchaseListener().onIapFailed(
                                iapPurchase, 
                                new VirtualStoreException(error_code+": "+error_msg)
                        );
                    }
                }
            });
        }
        else
        {
            // An unknown SKU fails synchronously, with the app SKU named in the message.
            iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase,
                    new VirtualStoreException(String.format("Package %s not found",
                            iapPurchase.getIapTransaction().getAppSku())));
        }

    }

    /**
     * Serialises the callback arguments into the transaction's purchase response. localPrice.value
     * keeps only the digits, dots and commas of real_price's decimal string, so 199 stays "199". A
     * JSONException is only logged, and the fields put so far are returned.
     */
    private JSONObject getPurchaseResponse(boolean is_success, int real_price,
        String user_order_id, String error_code, String error_msg)
    {
        JSONObject json = new JSONObject();
        try{
            json.put("is_success", is_success);
            json.put("real_price", real_price);
            json.put("user_order_id", user_order_id);
            json.put("error_code", error_code);
            json.put("error_msg", error_msg);
            json.put("localPrice", new JSONObject().put("value", String.valueOf(real_price).replaceAll("[^\\d.,]+","")));

        }catch(JSONException e){
            LOGGER.d(e);
        }
        return json;
    }

    @Override
    protected void updateSkuDetails()
    {
        // No SKU details are fetched; the update callback always receives null.
        getVirtualStorePackagesUpdateCallback().onPackagesUpdate(null);
    }

    @Override
    public void login(Activity activity){
    }

    @Override
    public void logout(Activity activity){
    }

    @Override
    public void restorePurchase(IapRestore iapRestore){
        // Restore always fails, with the exception set on the restore before its listener is told.
        iapRestore.setGalnofenException(new VirtualStoreRestoreException("Restore is not supported"));
        iapRestore.getIapRestoreListener().onIapRestoreFailed(iapRestore);
    }

    @Override
    public boolean isPurchaseReady(){
        // Purchases are offered only while the network status reports online.
        return getGalnofenServices().getNetworkStatusHandler().getNetworkStatus().isOnline();
    }

    @Override
    public AppStoreInfo getIapAppStoreInfo(String packageId){
        return null;
    }

    @Override
    public void checkSubscriptions(IapSubscriptionCheck iapSubscriptionCheck){
        getSubscriptionCallback().onCheck(iapSubscriptionCheck,
                new VirtualStoreException("Subscription is not supported"));
    }

    @Override
    public void consumePackages(){
    }
    
     /**
      * Returns true and records the current time when no request was recorded yet, or when at
      * least INTERVAL_TIME*1000 ms have passed. With the last request at t, a call at t+2500 ms
      * returns false and keeps t. A call at t+3000 ms returns true and records t+3000.
      */
     private boolean judgeIntervalTime(){
            boolean judge = false;
            LOGGER.d("judgeIntervalTime--->request_time="+request_time);
            if(request_time == 0){//没有记录上次发起支付的事件
                LOGGER.d("judgeIntervalTime---1-->");
                judge = true;
                request_time = System.currentTimeMillis();
            }else{
                if(System.currentTimeMillis()-request_time >= INTERVAL_TIME*1000){//超过规定时间
                    //更新为新的支付时间
                    LOGGER.d("judgeIntervalTime---2-->");
                    judge = true;
                    request_time = System.currentTimeMillis();
                }else{
                    LOGGER.d("judgeIntervalTime---3-->");
                    judge = false;//不能触发支付
                }
            }
            return judge;
        }
}

/*
 * Routes virtual store purchases through the MiCommplatform SDK, configured as an offline app.
 * init validates appId and appKey from the envars and initialises the SDK once with them and an
 * optional orientation. Each requestPurchase first runs an SDK login on the services handler. A
 * successful login builds a one-unit offline buy order keyed by the transaction id and, one second
 * later on the same handler, starts the payment, whose result code is mapped to the purchase
 * listener. Restore and subscription checks are reported as unsupported.
 */
package galnofen.android.plugins;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOffline;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.util.Logger;
import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.android.virtualstore.exception.VirtualStoreRestoreException;
import galnofen.android.virtualstore.impl.data.IapAppStoreInfo;
import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;
import galnofen.android.virtualstore.impl.data.IapSubscriptionCheck;
import galnofen.android.virtualstore.impl.plugin.BaseIapPlugin;
import galnofen.android.virtualstore.impl.plugin.interfaces.IapPlugin;

import org.json.JSONObject;

@Plugin(preload = false, version = "1.3")
public class XiaomiiapPlugin extends BaseIapPlugin implements galnofen.android.core.plugin.interfaces.Plugin, IapPlugin {

    private static final Logger LOGGER = new Logger(XiaomiiapPlugin.class);

    @Override
    public void init() {
        // Both values are required as strings; a missing key gives null and stops initialisation
        // with IllegalArgumentException before the SDK is touched.
        String appId = getEnvars().optString("appId", null);
        String appKey = getEnvars().optString("appKey", null);

        if (appId == null || appKey == null) {
            throw new IllegalArgumentException("invalid appId or appKey");
        }

        MiAppInfo miAppInfo = new MiAppInfo();

        miAppInfo.setAppId(appId);
        miAppInfo.setAppKey(appKey);

        // Declared offline, the same kind as the offline buy info and miUniPayOffline used in
        // requestPurchase.
        miAppInfo.setAppType(MiAppType.offline);

        try {
            // The orientation envar is an index into ScreenOrientation.values(): -1 or an absent
            // key keeps the SDK default, and an out-of-range index throws, is caught and logged,
            // and also leaves the default.
            int orientation = getEnvars().optInt("orientation", -1);
            if (orientation != -1) {
                miAppInfo.setOrientation(ScreenOrientation.values()[orientation]);
            }
        } catch (Exception e) {
            LOGGER.d(e);
        }

        // Initialises with the plugin's context rather than an activity.
        MiCommplatform.Init(getGalnofenContext().getContext(), miAppInfo);
    }

    @Override
    protected void updateSkuDetails() {
        // No SKU details come from this store; the update callback receives null.
        getVirtualStorePackagesUpdateCallback().onPackagesUpdate(null);
    }

    @Override
    public void login(Activity activity) {
        // This standalone login only logs the result code; requestPurchase runs its own login
        // before every payment.
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                LOGGER.d("login - finishLoginProcess: " + code);
            }
        });
    }

    /**
     * Logout makes no SDK call and does nothing.
     */
    @Override
    public void logout(Activity activity) {
    }

    @Override
    public void requestPurchase(final IapPurchase iapPurchase) throws VirtualStoreException {
        super.requestPurchase(iapPurchase);

        // The whole flow starts on the services handler rather than the caller's thread, so
        // requestPurchase returns before login or payment finish.
        getGalnofenServices().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // 获取用户的登陆后的UID（即用户唯一标识）和SessionId
                MiCommplatform.getInstance().miLogin(iapPurchase.getActivity(), new OnLoginProcessListener() {
                    @Override
                    public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                        // For each login result, the uid and session id are stored as the purchase
                        // response before the code is examined.
                        LOGGER.d("login - finishLoginProcess: " + code);

                        final JSONObject response = new JSONObject();
                        // If reading the account info fails, the exception is logged and the
                        // stored response stays the empty object {}.
                        try {
                            long uid = miAccountInfo.getUid();
                            String sessionId = miAccountInfo.getSessionId();

                            response.put("uid", uid);
                            response.put("sessionId", sessionId);
                        } catch (Exception e) {
                            LOGGER.d(e);
                        }

                        iapPurchase.getIapTransaction().setPurchaseResponse(response.toString());

                        // Login code -18006 reports nothing to the listener, -12 is a cancel, 0
                        // goes on to payment, and any other code is a failure whose message is
                        // MiErrorCode: followed by the code.
                        switch (code) {
                            case -18006:
                                // 忽略此状态
                                break;
                            case -12:// 取消登陆
                                iapPurchase.getIapPurchaseListener().onIapCanceled(iapPurchase);
                                break;
                            case 0: {// 登陆成功
                                // Orders exactly one unit of the transaction's app store SKU, with
                                // the transaction id as the order id.
                                final MiBuyInfoOffline miBuyInfoOffline = new MiBuyInfoOffline();
                                miBuyInfoOffline.setCpOrderId(iapPurchase.getIapTransaction().getTransactionId());
                                miBuyInfoOffline.setProductCode(iapPurchase.getIapTransaction().getAppStoreSku());
                                miBuyInfoOffline.setCount(1);

                                // 延迟一秒后再调用miUniPayOffline
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The one-second wait runs on a new thread so the
                                            // handler is not blocked; an interrupt only ends the
                                            // wait early and payment still starts.
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            // Nothing to do here
                                        }
                                        // Payment is posted back to the handler, so
                                        // miUniPayOffline is called on the same thread that ran
                                        // the login.
                                        getGalnofenServices().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                MiCommplatform.getInstance().miUniPayOffline(iapPurchase.getActivity(), miBuyInfoOffline, new OnPayProcessListener() {
                                                    @Override
                                                    public void finishPayProcess(int code) {
                                                        // Payment code -18006 reports nothing, -18004
                                                        // reports a cancel, 0 saves the transaction to the
                                                        // local store before reporting success, and any
                                                        // other code fails with MiErrorCode: plus the code,
                                                        // so code 7 gives MiErrorCode:7.
                                                        switch (code) {
                                                            case -18006:
                                                                // 忽略此状态
                                                                break;
                                                            case -18004:
                                                                iapPurchase.getIapPurchaseListener().onIapCanceled(iapPurchase);
                                                                break;
                                                            case 0:
                                                                iapPurchase.getManager().getIapStore().save(iapPurchase.getIapTransaction());
                                                                iapPurchase.getIapPurchaseListener().onIapSuccess(iapPurchase);
                                                                break;
                                                            default:
                                                                iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase, new VirtualStoreException("MiErrorCode:" + code));
                                                                break;
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }).start();
                                break;
                            }
                            default:// 登陆失败
                                iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase, new VirtualStoreException("MiErrorCode:" + code));
                                break;
                        }
                    }
                });
            }
        });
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
        // Always ready; login happens inside each purchase instead.
        return true;
    }

    @Override
    public IapAppStoreInfo getIapAppStoreInfo(String packageId) {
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

}

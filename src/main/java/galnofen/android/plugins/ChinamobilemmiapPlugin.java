/*
 * Connects the virtual store to the mm.purchasesdk Purchase SDK. init checks the appId and appKey
 * envars and starts the SDK on the UI thread. The SDK's init callback sets a static flag, and
 * isPurchaseReady reads that flag. init also reports a channel id once, and that id is read from a
 * bundled XML resource and cached by LoadChannelID. A purchase picks an order overload from the
 * first bundle's product type and maps billing result codes to the purchase listener. Restore and
 * subscription checks queue the store SKUs and run one SDK query at a time: each query's listener
 * starts the next query until the queue is empty.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import galnofen.android.appevent.AppEvents;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.EnvarsLifecycleCallback;
import galnofen.android.core.services.CheckList;
import galnofen.android.util.Logger;
import galnofen.android.virtualstore.AppStoreInfo;
import galnofen.android.virtualstore.ProductPackage;
import galnofen.android.virtualstore.ProductPackageBundle;
import galnofen.android.virtualstore.ProductType;
import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.android.virtualstore.exception.VirtualStoreProductPackageNotFoundException;
import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;
import galnofen.android.virtualstore.impl.data.IapSubscriptionCheck;
import galnofen.android.virtualstore.impl.plugin.BaseIapPlugin;
import galnofen.android.virtualstore.impl.plugin.interfaces.IapPlugin;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

@Plugin(preload = true, version = "1.2")
public class ChinamobilemmiapPlugin extends BaseIapPlugin implements IapPlugin,
        galnofen.android.core.plugin.interfaces.Plugin, EnvarsLifecycleCallback {
    private static Logger logger = new Logger(ChinamobilemmiapPlugin.class);
    /**
     * Static, so it is shared by every instance. Only the SDK init callback sets it, and nothing
     * here resets it to false.
     */
    private static AtomicBoolean isInitFinished = new AtomicBoolean(false);

    private static final String CHANNEL_FILE = "mmiap.xml";
    /**
     * Cache for LoadChannelID. It stays null until a channel tag is parsed, and a parse error sets
     * it back to null.
     */
    private static String channelID;
    /**
     * Sentinel code that restorePurchase and checkSubscriptions pass to their own listener to
     * start the query chain. It skips logging and is not 101, so nothing is recorded for it.
     */
    private static final int CODE_START_QUERY = -1;

    @Override
    public void init() {
        // A null default makes a missing key come back as null, so the check below rejects it.
        final String appId = getEnvars().optString("appId", null);
        final String appKey = getEnvars().optString("appKey", null);
        if (appId == null || appKey == null) {
            throw new RuntimeException("appId or appKey is missing.");
        }
        // SDK setup is posted to the current activity's UI thread, so init returns before the SDK
        // finishes initializing, and isPurchaseReady stays false until then.
        getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Purchase purchase = Purchase.getInstance();
                purchase.setAppInfo(appId, appKey);
                purchase.init(getGalnofenContext().getContext(), new OnPurchaseListener() {
                    @Override
                    public void onBeforeApply() {
                        logger.d("onBeforeApply");
                    }

                    @Override
                    public void onAfterApply() {
                        logger.d("onAfterApply");
                    }

                    @Override
                    public void onBeforeDownload() {
                        logger.d("onBeforeDownload");
                    }

                    @Override
                    public void onAfterDownload() {
                        logger.d("onAfterDownload");
                    }

                    @Override
                    public void onQueryFinish(int i, HashMap hashMap) {
                    }

                    @Override
                    public void onBillingFinish(int i, HashMap hashMap) {
                    }

                    @Override
                    public void onUnsubscribeFinish(int i) {
                    }

                    @Override
                    public void onInitFinish(int code) {
                        logger.d("onInitFinish, code = "+ code + " reason = "+ Purchase.getReason(code) +" desc:" + Purchase.getDescription(code));
                        // This is set for any result code, so readiness means the init callback
                        // ran, not that init succeeded.
                        isInitFinished.set(true);
                    }
                });
            }
        });

        final CheckList checklist = getGalnofenServices().getCheckList();
        // The checklist task makes the report run once. finishTask is reached only if the report
        // call does not throw, so a failure is retried on a later init.
        if (!checklist.isTaskFinish("reportChinaMobileMMChannel")) {
            try {
                AppEvents.report("galnofen:chinaMobileMM:channel", new HashMap<String, String>() {
                    {
                        // LoadChannelID runs while the map is being built, so an exception from it
                        // is caught below and finishTask is skipped.
                        put("id", LoadChannelID(getGalnofenContext().getContext()));
                    }
                }, getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity());
                checklist.finishTask("reportChinaMobileMMChannel");
            } catch (Exception e) {
                logger.d(e);
            }
        }
    }

    @Override
    public void onEnvarsUpdate() {
        int connectionTimeout = getEnvars().optInt("connectionTimeout",0);
        int dataTimeout = getEnvars().optInt("dataTimeout",0);
        // Timeouts are passed to the SDK only when both envars are non-zero. A missing one
        // defaults to 0 and leaves the SDK's own timeouts in place.
        if (connectionTimeout != 0 && dataTimeout != 0) {
            Purchase.getInstance().setTimeout(connectionTimeout, dataTimeout);
        }
    }

    @Override
    public void onEnvarsLoad() {
        // Initial load and later updates go through the same timeout logic.
        onEnvarsUpdate();
    }

    @Override
    protected void updateSkuDetails() {
        // Reports an update with null and fetches no SKU details from the store.
        getVirtualStorePackagesUpdateCallback().onPackagesUpdate(null);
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
        // Only onBillingFinish reacts, and it runs once for each order placed below.
        final OnPurchaseListener listener = new OnPurchaseListener() {
            @Override
            public void onBeforeApply() {
            }

            @Override
            public void onAfterApply() {
            }

            @Override
            public void onBeforeDownload() {
            }

            @Override
            public void onAfterDownload() {
            }

            @Override
            public void onQueryFinish(int i, HashMap hashMap) {
            }

            @Override
            public void onBillingFinish(int i, HashMap hashMap) {
                logger.d("onBillingFinish, code = "+ i + " reason = "+ Purchase.getReason(i) +" desc:" +  Purchase.getDescription(i));
                // Every entry of the SDK result map is saved as the transaction's purchase
                // response before dispatch, so success, cancel and failure all carry it.
                JSONObject purchseResponse = new JSONObject(hashMap);
                iapPurchase.getIapTransaction().setPurchaseResponse(purchseResponse.toString());
                // Codes 102, 104 and 1001 go to success, and 401, 222 and 710 go to cancel. Any
                // other code reaches onIapFailed with the SDK's reason text as the message.
                if (i == 102 || i == 104 || i == 1001) {
                    iapPurchase.getIapPurchaseListener().onIapSuccess(iapPurchase);
                    return;
                }else if(i == 401 || i == 222 || i == 710){
                    iapPurchase.getIapPurchaseListener().onIapCanceled(iapPurchase);
                    return;
                }
                iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase,new VirtualStoreException(Purchase.getReason(i)));
            }

            @Override
            public void onUnsubscribeFinish(int i) {
            }

            @Override
            public void onInitFinish(int i) {
            }
        };
        final ProductPackage productPackage = getProductPackage(iapPurchase.getIapTransaction().getAppSku());
        // A missing package or one with no bundles throws at once, so no order is placed and the
        // listener never fires.
        if (productPackage == null || productPackage.getProductPackageBundles().size() <= 0) {
            throw new VirtualStoreProductPackageNotFoundException(String.format("Package %s not found", iapPurchase.getIapTransaction().getAppSku()));
        }
        // Only the first bundle's product type is checked. Consumable and NonConsumable use the
        // four-argument order; any other type, such as Subscription, uses the overload with the
        // extra false argument.
        if (productPackage.getProductPackageBundles().get(0).getProduct().getType().equals(ProductType.Consumable) ||
                productPackage.getProductPackageBundles().get(0).getProduct().getType().equals(ProductType.NonConsumable)) {
            iapPurchase.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Purchase.getInstance().order(getGalnofenContext().getContext(),iapPurchase.getIapTransaction().getAppStoreSku(),1, listener);
                }
            });
        }else{
            iapPurchase.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Purchase.getInstance().order(getGalnofenContext().getContext(),iapPurchase.getIapTransaction().getAppStoreSku(),1, false,listener);
                }
            });
        }
    }

    @Override
    public void restorePurchase(final IapRestore iapRestore) {
        // Holds the store SKUs of packages whose first bundle is NonConsumable. Packages with no
        // bundles are skipped.
        final ConcurrentLinkedQueue<String> nonconsumableSkus = new ConcurrentLinkedQueue<String>();
        for (ProductPackage p : getAllProductPackages()) {
            if (p.getProductPackageBundles().size() > 0 && p.getProductPackageBundles().get(0).getProduct().getType() == ProductType.NonConsumable) {
                nonconsumableSkus.offer(getAppStoreSku(p.getPackageId()));
            }
        }
        OnPurchaseListener queryListener = new OnPurchaseListener() {
            @Override
            public void onBeforeApply() {
            }

            @Override
            public void onAfterApply() {
            }

            @Override
            public void onBeforeDownload() {
            }

            @Override
            public void onAfterDownload() {
            }

            // Each call records its own result, then either queries the next SKU with this same
            // listener or finishes, so queries never overlap.
            @Override
            public void onQueryFinish(int i, HashMap hashMap) {
                if (i != CODE_START_QUERY) {
                    logger.d("onQueryFinish, code = " + i + " reason = " + Purchase.getReason(i) + " desc:" + Purchase.getDescription(i));
                }
                // Only code 101 with a Paycode entry adds a SKU, and the paycode is mapped back to
                // the app SKU.
                if (i == 101) {
                    String purchaseCode = (String) hashMap.get("Paycode");
                    if (purchaseCode != null) {
                        iapRestore.addSku(new IapRestore.Sku(getAppSku(purchaseCode), purchaseCode, new JSONObject(hashMap)));
                    }
                }
                // Example with non-consumables A and B: the sentinel call queries A. A returns
                // 101, so A is added and B is queried. B returns another code, so the queue is
                // empty and success is reported with only A.
                if (nonconsumableSkus.size() > 0) {
                    Purchase.getInstance().query(getGalnofenContext().getContext(), nonconsumableSkus.poll(), this);
                    return;
                }
                // Success is reported even if every query failed; failed SKUs are simply left out.
                iapRestore.getIapRestoreListener().onIapRestoreSuccess(iapRestore);
            }

            @Override
            public void onBillingFinish(int i, HashMap hashMap) {
            }

            @Override
            public void onUnsubscribeFinish(int i) {
            }

            @Override
            public void onInitFinish(int i) {
            }
        };
        // Kick-off call on the caller's thread. The null map is never read because the sentinel
        // code skips the 101 branch. With no non-consumables, success is reported right away with
        // no SKUs.
        queryListener.onQueryFinish(CODE_START_QUERY, null);
    }

    @Override
    public boolean isPurchaseReady() {
        return isInitFinished.get();
    }

    @Override
    public AppStoreInfo getIapAppStoreInfo(String packageId) {
        return null;
    }

    @Override
    public void checkSubscriptions(final IapSubscriptionCheck iapSubscriptionCheck) {
        // Same chain as restorePurchase, but it collects packages whose first bundle is a
        // Subscription.
        final ConcurrentLinkedQueue<String> scriptionSkus = new ConcurrentLinkedQueue<String>();
        for (ProductPackage p : getAllProductPackages()) {
            if (p.getProductPackageBundles().size() > 0 && p.getProductPackageBundles().get(0).getProduct().getType() == ProductType.Subscription) {
                scriptionSkus.offer(getAppStoreSku(p.getPackageId()));
            }
        }
        OnPurchaseListener queryListener = new OnPurchaseListener() {
            @Override
            public void onBeforeApply() {
            }

            @Override
            public void onAfterApply() {
            }

            @Override
            public void onBeforeDownload() {
            }

            @Override
            public void onAfterDownload() {
            }

            @Override
            public void onQueryFinish(int i, HashMap hashMap) {
                if (i != CODE_START_QUERY) {
                    logger.d("onQueryFinish, code = " + i + " reason = " + Purchase.getReason(i) + " desc:" + Purchase.getDescription(i));
                }
                if (i == 101) {
                    String purchaseCode = (String) hashMap.get("Paycode");
                    if (purchaseCode != null) {
                        iapSubscriptionCheck.addSku(new IapSubscriptionCheck.Sku(getAppSku(purchaseCode), purchaseCode, new JSONObject(hashMap)));
                    }
                }
                if (scriptionSkus.size() > 0) {
                    Purchase.getInstance().query(getGalnofenContext().getContext(), scriptionSkus.poll(), this);
                    return;
                }
                // A null error marks the check as complete, whether or not any SKU was added.
                getSubscriptionCallback().onCheck(iapSubscriptionCheck, null);
            }

            @Override
            public void onBillingFinish(int i, HashMap hashMap) {
            }

            @Override
            public void onUnsubscribeFinish(int i) {
            }

            @Override
            public void onInitFinish(int i) {
            }
        };
        queryListener.onQueryFinish(CODE_START_QUERY, null);
    }

    @Override
    public void consumePackages() {

    }


    /**
     * Loads the named resource through the class loader of the context's class and returns null if
     * it is absent or an IOException occurs. readLine drops line breaks, so lines are joined
     * without separators, and reading stops as soon as ready() reports false.
     */
    public static String getResFileContent(String resName, Context resContext) {
        String resContent = null;
        InputStream is = resContext.getClass().getClassLoader().getResourceAsStream(resName);
        if(is!=null) {
            StringBuilder stringBuilder = new StringBuilder();
            BufferedReader bf = new BufferedReader(new InputStreamReader(is));
            try {
                while(bf.ready()) {
                    String line = bf.readLine();
                    stringBuilder.append(line);
                }
                bf.close();
            } catch (IOException e) {
                return resContent;
            }
            resContent = stringBuilder.toString();
        }
        return resContent;
    }

    public static String LoadChannelID(Context context) {
        // A cached id is returned without rereading. If no channel tag was found, the cache stays
        // null and the next call parses again.
        if(channelID != null) return channelID;

        String channelFileContent = getResFileContent(CHANNEL_FILE, context);
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            // A missing channel file leaves channelFileContent null, so this line throws a
            // NullPointerException. That is not caught here, and in init it is swallowed by the
            // catch around the report.
            parser.setInput(new ByteArrayInputStream(channelFileContent.getBytes()),"utf-8");

            int eventType = parser.getEventType();
            // Walks the parse events to END_DOCUMENT. nextText reads the channel element's text,
            // so with several channel tags the last one wins.
            for( ; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()){
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if ("channel".equals(tag)) {
                            channelID = parser.nextText();
                        }
                        break;
                }
            }
        }  catch (XmlPullParserException | IOException e) {
            channelID = null;
            return channelID;
        }
        return channelID;
    }


}

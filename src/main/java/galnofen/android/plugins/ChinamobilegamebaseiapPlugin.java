/*
 * Connects the virtual store's in-app purchase plugin interface to ChinamobileGamebaseWrapper,
 * which performs purchases and logout. The native library is loaded when the application is
 * created, and the wrapper is created and initialised with the plugin's env vars in onCreate,
 * which must run before requestPurchase or logout. Restores and subscription checks report failure
 * at once, store info is null, and package updates report success without fetching details.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import galnofen.android.GalnofenException;
import galnofen.android.chinamobilegamebase.ChinamobileGamebaseWrapper;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.core.plugin.callbacks.ApplicationLifecycleCallback;
import galnofen.android.util.Logger;
import galnofen.android.virtualstore.AppStoreInfo;
import galnofen.android.virtualstore.ProductPackage;
import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;
import galnofen.android.virtualstore.impl.data.IapSubscriptionCheck;
import galnofen.android.virtualstore.impl.plugin.BaseIapPlugin;
import galnofen.android.virtualstore.impl.plugin.interfaces.IapPlugin;

import org.json.JSONObject;

@Plugin(version = "1.1", preload = true)
public class ChinamobilegamebaseiapPlugin extends BaseIapPlugin implements IapPlugin, galnofen.android.core.plugin.interfaces.Plugin, ActivityLifecycleCallback, ApplicationLifecycleCallback {

	private static final Logger LOGGER = new Logger(ChinamobilegamebaseiapPlugin.class);
	
	private ChinamobileGamebaseWrapper wrapper;

	public ChinamobilegamebaseiapPlugin() {
	}
	
	/**
	 * Empty because all setup happens in the lifecycle callbacks.
	 */
	@Override
	public void init() {}
	
	@Override
	public void onApplicationCreate(Application application) {
		super.onApplicationCreate(application);
		// Loads the native library once, at application creation, before any activity creates the
		// wrapper.
		System.loadLibrary("megjb");
	}
	
	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		super.onCreate(activity, savedInstanceState);
		wrapper = new ChinamobileGamebaseWrapper();
		wrapper.init(activity, getEnvars());
	}
	
	@Override
	public void requestPurchase(IapPurchase iapPurchase) throws VirtualStoreException {
		super.requestPurchase(iapPurchase);
		// Loads stored purchases for this plugin's key before handing the purchase, its package
		// and the env vars to the wrapper.
		loadIapPurchases("chinamobilegamebaseiap");
		ProductPackage pp = getProductPackage(iapPurchase.getIapTransaction().getAppSku());
		JSONObject envars = getEnvars();
		wrapper.requestPurchase(iapPurchase, pp, envars);
	}

	@Override
	protected void updateSkuDetails() {
		// No SKU details are fetched; the update is reported as successful right away.
		getVirtualStorePackagesUpdateCallback().onPackagesUpdate(null);
	}

	@Override
	public void login(Activity activity) {}

	@Override
	public void logout(Activity activity) {
		wrapper.logout(activity);
	}

	@Override
	public void restorePurchase(IapRestore iapRestore) {
		iapRestore.setGalnofenException(new GalnofenException("Restore is not supported"));
		iapRestore.getIapRestoreListener().onIapRestoreFailed(iapRestore);
	}

	@Override
	public boolean isPurchaseReady() {
		// Readiness depends only on whether the network is online.
		return getGalnofenServices().getNetworkStatusHandler().getNetworkStatus().isOnline();
	}

	@Override
	public AppStoreInfo getIapAppStoreInfo(String packageId) {
		return null;
	}

	@Override
	public void checkSubscriptions(IapSubscriptionCheck check) {
		getSubscriptionCallback().onCheck(check, new VirtualStoreException("Subscription is not supported"));
	}

	@Override
	public void consumePackages() {}
}

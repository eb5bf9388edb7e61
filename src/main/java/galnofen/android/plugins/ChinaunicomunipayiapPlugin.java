/*
 * Connects the virtual store to the Utils pay SDK. init passes the packageType envar to initSDK. A
 * purchase checks that the package exists, hands the store SKU to pay, and turns the result flag
 * into a listener callback. Restore and subscription checks report failure at once, and the plugin
 * always reports itself ready.
 */
package galnofen.android.plugins;

import android.app.Activity;

import com.unicom.dcLoader.Utils;

import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.util.Logger;
import galnofen.android.virtualstore.AppStoreInfo;
import galnofen.android.virtualstore.ProductPackage;
import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.android.virtualstore.exception.VirtualStoreProductPackageNotFoundException;
import galnofen.android.virtualstore.exception.VirtualStoreRestoreException;
import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;
import galnofen.android.virtualstore.impl.data.IapSubscriptionCheck;
import galnofen.android.virtualstore.impl.plugin.BaseIapPlugin;
import galnofen.android.virtualstore.impl.plugin.interfaces.IapPlugin;

import org.json.JSONException;
import org.json.JSONObject;

@Plugin(preload = true, version = "1.0")
public class ChinaunicomunipayiapPlugin extends BaseIapPlugin implements IapPlugin,
		galnofen.android.core.plugin.interfaces.Plugin {
	private static final Logger LOGGER= new Logger(ChinaunicomunipayiapPlugin.class);
	private final static String KEY_PACKAGE_TYPE = "packageType";

	@Override
	public void init() {
		super.init();
		// packageType defaults to 0 when the envar is absent.
		Utils.getInstances().initSDK(getGalnofenContext().getContext(),getEnvars().optInt(KEY_PACKAGE_TYPE,0));
	}

	@Override
	public void login(Activity activity) {
		// Not supported.
	}

	@Override
	public void logout(Activity activity) {
		// Not supported.
	}

	@Override
	protected void updateSkuDetails() {
		getVirtualStorePackagesUpdateCallback().onPackagesUpdate(null);
	}

	@Override
	public void requestPurchase(final IapPurchase iapPurchase) throws VirtualStoreException {
		super.requestPurchase(iapPurchase);
		final ProductPackage productPackage = getProductPackage(iapPurchase.getIapTransaction().getAppSku());
		// A missing package or one with no bundles throws before pay is called.
		if(productPackage == null || productPackage.getProductPackageBundles().size() <= 0) {
			throw new VirtualStoreProductPackageNotFoundException(String.format("Package %s not found", iapPurchase.getIapTransaction().getAppSku()));
		}
		Utils.getInstances().pay(iapPurchase.getActivity(), iapPurchase.getIapTransaction().getAppStoreSku(), new Utils.UnipayPayResultListener() {
			@Override
			public void PayResult(String paycode, int flag, String desc) {
				LOGGER.d("PayResult, paycode = "+ paycode + " flag = "+ flag +" desc:" + desc);
				// Flags 9 and 15 count as success and store paycode, flag and desc as JSON. Flag 2
				// fails with desc as the message, and flag 3 cancels. Any other flag calls no
				// listener method.
				if (flag == 9 || flag == 15) {
					iapPurchase.getIapTransaction().setPurchaseResponse(getPurchaseResponse(paycode,flag,desc).toString());
					iapPurchase.getIapPurchaseListener().onIapSuccess(iapPurchase);
				} else if(flag == 2){
					iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase,new VirtualStoreException(desc));
				} else if(flag == 3){
					iapPurchase.getIapPurchaseListener().onIapCanceled(iapPurchase);
				}
			}
		});
	}

	@Override
	public void restorePurchase(IapRestore iapRestore) {
		iapRestore.setGalnofenException(new VirtualStoreRestoreException("Restore is not supported"));
		iapRestore.getIapRestoreListener().onIapRestoreFailed(iapRestore);
	}

	@Override
	public boolean isPurchaseReady() {
		// Always true; it does not depend on whether initSDK has finished.
		return true;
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
	}

	/**
	 * Builds the stored purchase response. A JSONException is only logged, and whatever fields
	 * were already set are returned.
	 */
	private JSONObject getPurchaseResponse(String paycode,int flag, String desc) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("paycode", paycode);
			jsonObject.put("flag", flag);
			jsonObject.put("desc", desc);
		} catch (JSONException e) {
			LOGGER.d(e);
		}
		return jsonObject;
	}

}

/*
 * Connects the virtual store's in-app purchase plugin interface to the Amazon PurchasingService,
 * whose calls return a RequestId at once and deliver results later to the registered
 * AmazonPurchasingProxy listener. Each outgoing request is stored under its RequestId string
 * (purchases through the base class's addIapRequest, restores and subscription checks in
 * purchaseUpdatesRequests), so the listener can find the caller and report back to it. Product
 * data requested by updateSkuDetails is cached in iapProducts and later used to attach a local
 * price to purchases and to build store info. init must run before any request so the listener is
 * registered. onResume refreshes the user ID that getPurchaseResponse writes into every receipt
 * JSON.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.text.TextUtils;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.util.Logger;
import galnofen.android.virtualstore.ProductPackage;
import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.android.virtualstore.exception.VirtualStoreRestoreException;
import galnofen.android.virtualstore.impl.data.IapAppStoreInfo;
import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;
import galnofen.android.virtualstore.impl.data.IapSubscriptionCheck;
import galnofen.android.virtualstore.impl.plugin.BaseIapPlugin;
import galnofen.android.virtualstore.impl.plugin.interfaces.IapPlugin;

import org.json.JSONException;
import org.json.JSONObject;

@Plugin(version="1.4", preload=true)
public class AmazoniapPlugin extends BaseIapPlugin implements IapPlugin, galnofen.android.core.plugin.interfaces.Plugin, ActivityLifecycleCallback {

	/**
	 * Receives every asynchronous PurchasingService result; as an inner class it reads and writes
	 * the outer plugin's fields directly.
	 */
	public class AmazonPurchasingProxy implements PurchasingListener {

		@Override
		public void onUserDataResponse(UserDataResponse response) {
			// Only a SUCCESSFUL response updates the user ID and marketplace; any other status
			// keeps the previous values, which stay null until a first success.
			final UserDataResponse.RequestStatus status = response.getRequestStatus();
			switch (status) {
			case SUCCESSFUL:
				currentUserId = response.getUserData().getUserId();
				currentMarketplace = response.getUserData().getMarketplace();
				break;
			default:
				break;
			}
		}

		@Override
		public void onProductDataResponse(ProductDataResponse response) {
			final ProductDataResponse.RequestStatus status = response.getRequestStatus();
			switch (status) {
			case SUCCESSFUL:
				// Unavailable SKUs are only logged and never cached, so later lookups for them
				// return null and no local price is attached.
				for(String s : response.getUnavailableSkus()) {
					log.d("Unavailable SKU:" + s);
				}
				Map<String, Product> products = response.getProductData();
				for (String key : products.keySet()) {
					Product product = products.get(key);
					iapProducts.cache(product);
					log.d(String.format("Product: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n",
							product.getTitle(), product.getProductType(), product.getSku(),
							product.getPrice(), product.getDescription()));
				}
				// A null error tells the packages callback the update succeeded; on failure the
				// flag is left unchanged and the exception is passed instead.
				isPackagesDetailsCached = true;
				getVirtualStorePackagesUpdateCallback().onPackagesUpdate(null);
				break;
			default:
				getVirtualStorePackagesUpdateCallback().onPackagesUpdate(new VirtualStoreException("Item data request failed"));
				break;
			}
		}

		@Override
		public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
			final RequestId requestId = purchaseResponse.getRequestId();
			// The request record is removed as soon as it is looked up, so a second response with
			// the same ID finds nothing and is logged and ignored.
			final IapPurchase p = getIapPurchase(requestId.toString());
			removeIapRequest(requestId.toString());

			if (p == null) {
				log.w("no previous record for amazon purchase response, requestId: " + requestId);
				return;
			}

			try {
				// The local price is filled here only if requestPurchase could not set it, for
				// example when product data arrived after the purchase began.
				if (p.getIapTransaction().getLocalPrice() == null) {
					final Product product = iapProducts.get(p.getIapTransaction().getAppStoreSku());
					if (product != null) {
						final JSONObject localPrice = new JSONObject();
						if (!TextUtils.isEmpty(product.getPrice().toString())) {
							// Strips every character that is not a digit, dot or comma; a price
							// string "USD 1.99" would become "1.99". The currency code below keeps
							// letters only, and a JSONException just leaves the price unset.
							localPrice.put("value", product.getPrice().toString().replaceAll("[^\\d.,]+",""));
						}
						if (!TextUtils.isEmpty(product.getPrice().getCurrency().getCurrencyCode())) {
							localPrice.put("ccy", product.getPrice().getCurrency().getCurrencyCode().replaceAll("[^A-Za-z]+",""));
						}
						if (localPrice.length()!=0) {
							p.getIapTransaction().setLocalPrice(localPrice);
						}
					}
				}

			} catch (JSONException exception) {
				// do nothing
			}
			
			// The receipt JSON is stored on the transaction for both success and failure, before
			// the status is checked.
			p.getIapTransaction().setPurchaseResponse(getPurchaseResponse(purchaseResponse.getReceipt(),
					purchaseResponse.getRequestStatus().name(), purchaseResponse.getRequestId().toString()).toString());

			switch (purchaseResponse.getRequestStatus()) {
			case SUCCESSFUL:
				// The transaction is saved with the response before the store is told the receipt
				// is fulfilled and before the listener is notified.
				p.getManager().getIapStore().save(p.getIapTransaction());
				PurchasingService.notifyFulfillment(purchaseResponse.getReceipt().getReceiptId(), FulfillmentResult.FULFILLED);
				p.getIapPurchaseListener().onIapSuccess(p);
				break;
			default:
				// On failure the status name becomes the exception message; the transaction is not
				// saved again here.
				p.getIapPurchaseListener().onIapFailed(p, new VirtualStoreException(purchaseResponse.getRequestStatus().toString()));
				break;
			}
		}

		@Override
		public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
			// Responses whose ID was never registered are ignored; one map serves both restores
			// and subscription checks, which are told apart by the stored object's type.
			if (purchaseUpdatesRequests.containsKey(purchaseUpdatesResponse.getRequestId().toString())) {
				final Object req = purchaseUpdatesRequests.get(purchaseUpdatesResponse.getRequestId().toString());
				// for restore purchase
				if (req instanceof IapRestore) {
					final IapRestore restore = (IapRestore)req;
					switch (purchaseUpdatesResponse.getRequestStatus()) {
					case SUCCESSFUL:
						for(final Receipt r : purchaseUpdatesResponse.getReceipts()) {
							final String appStoreSku = r.getSku();
							// Subscription and consumable receipts are skipped, so a restore only
							// reports the remaining types such as entitlements.
							if (r.getProductType().equals(ProductType.SUBSCRIPTION) || r.getProductType().equals(ProductType.CONSUMABLE)) {
								continue;
							}
							restore.addSku(new IapRestore.Sku(getAppSku(appStoreSku), appStoreSku,
									getPurchaseResponse(r, purchaseUpdatesResponse.getRequestStatus().name(),
											purchaseUpdatesResponse.getRequestId().toString())));
						}
						// if there are still restore data
						if (purchaseUpdatesResponse.hasMore()) {
							// With more pages, the next page is requested with reset false,
							// continuing the history, and the same restore object is re-keyed
							// under the new ID; SKUs accumulate across pages and the listener runs
							// only once, at the end.
							final RequestId requestId = PurchasingService.getPurchaseUpdates(false);
							purchaseUpdatesRequests.put(requestId.toString(), restore);
							purchaseUpdatesRequests.remove(purchaseUpdatesResponse.getRequestId().toString());
						}
						// restore finished
						else {
							restore.getIapRestoreListener().onIapRestoreSuccess(restore);
							purchaseUpdatesRequests.remove(purchaseUpdatesResponse.getRequestId().toString());
						}
						break;
					default:
						// A failure on any page reports failure; SKUs gathered from earlier pages
						// remain on the restore object.
						restore.setGalnofenException(new VirtualStoreRestoreException(purchaseUpdatesResponse.getRequestStatus().name()));
						restore.getIapRestoreListener().onIapRestoreFailed(restore);
						purchaseUpdatesRequests.remove(purchaseUpdatesResponse.getRequestId().toString());
						break;
					}
				}
				// for valid subscription purchase response
				else if (req instanceof IapSubscriptionCheck) {
					final IapSubscriptionCheck check = (IapSubscriptionCheck)req;
					switch (purchaseUpdatesResponse.getRequestStatus()) {
					case SUCCESSFUL:
						for(final Receipt r : purchaseUpdatesResponse.getReceipts()) {
							// Only subscription receipts are collected here, with the same paging
							// as restore.
							if (r.getProductType().equals(ProductType.SUBSCRIPTION)) {
								final String appStoreSku = r.getSku();
								check.addSku(new IapSubscriptionCheck.Sku(getAppSku(appStoreSku), appStoreSku,
										getPurchaseResponse(r, purchaseUpdatesResponse.getRequestStatus().name(),
												purchaseUpdatesResponse.getRequestId().toString())));
							}
						}
						// if there are still subscription data
						if (purchaseUpdatesResponse.hasMore()) {
							final RequestId requestId = PurchasingService.getPurchaseUpdates(false);
							purchaseUpdatesRequests.put(requestId.toString(), check);
							purchaseUpdatesRequests.remove(purchaseUpdatesResponse.getRequestId().toString());
						}
						// subscription check finished
						else {
							// A null error means the check finished successfully.
							getSubscriptionCallback().onCheck(check, null);
							purchaseUpdatesRequests.remove(purchaseUpdatesResponse.getRequestId().toString());
						}
						break;
					default:
						getSubscriptionCallback().onCheck(check, 
								new VirtualStoreException(purchaseUpdatesResponse.getRequestStatus().name()));
						purchaseUpdatesRequests.remove(purchaseUpdatesResponse.getRequestId().toString());
						break;
					}
				}
			}
		}
	}

	/**
	 * isPurchaseReady requires this package in normal mode and the tester package in sandbox mode.
	 */
	private static final String AMAZON_STORE_PACKAGE = "com.amazon.venezia";
	private static final String AMAZON_STORE_SDKTESTER_PACKAGE = "com.amazon.sdktestclient";

	private AmazonPurchasingProxy amazonPurchasingProxy ;

	Logger log = new Logger(AmazoniapPlugin.class);

	/**
	 * Maps RequestId strings to pending IapRestore or IapSubscriptionCheck objects; each entry is
	 * removed when its final page or a failure arrives.
	 */
	private ConcurrentHashMap<String, Object> purchaseUpdatesRequests = new ConcurrentHashMap<String, Object>();

	// caches product data so purchases can retrieve pricing
	private IapProducts iapProducts = new IapProducts();

	/**
	 * Written by onUserDataResponse and read by getPurchaseResponse.
	 */
	private String currentUserId = null;
	private String currentMarketplace = null;

	/**
	 * cache(Set) only sends the product data request; the results arrive in onProductDataResponse,
	 * which stores each Product under its store SKU via cache(Product).
	 */
	private class IapProducts {
		private HashMap<String, Product> productList = new HashMap<String, Product>();

		public void cache(Set<String> skus) {
			PurchasingService.getProductData(skus);
		}

		public void cache(Product product) {
			productList.put(product.getSku(), product);
		}

		public Product get(String appStoreSku) { return productList.get(appStoreSku); }
	}

	@Override
	public void init() {
		super.init();
		amazonPurchasingProxy = new AmazonPurchasingProxy();
		// Registers the listener with the application context; without it no PurchasingService
		// response would reach this plugin.
		PurchasingService.registerListener(getGalnofenContext().getContext(), amazonPurchasingProxy);
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		// User data is requested on every resume so the user ID and marketplace are refreshed.
		PurchasingService.getUserData();
	}

	@Override
	protected void updateSkuDetails() {
		// Collects the store SKU of every product package; packages with no mapped SKU are skipped
		// and duplicates collapse in the set.
		final Set<String> skus = new HashSet<String>();
		for(final ProductPackage p : getAllProductPackages()) {
			final String sku = getAppStoreSku(p.getPackageId());
			if (sku != null && !skus.contains(sku)) {
				skus.add(sku);
			}
		}
		// Asynchronous: the packages-update callback fires later from onProductDataResponse.
		iapProducts.cache(skus);
	}

	@Override
	public void login(Activity activity) {
	}

	@Override
	public void logout(Activity activity) {
	}

	@Override
	public void requestPurchase(IapPurchase iapPurchase) throws VirtualStoreException {
		super.requestPurchase(iapPurchase);
		// Attaches the local price if product data is already cached; otherwise onPurchaseResponse
		// tries again.
		final Product product = iapProducts.get(iapPurchase.getIapTransaction().getAppStoreSku());
		try {
			if (product != null){
				final JSONObject localPrice = new JSONObject();
				if (!TextUtils.isEmpty(product.getPrice().toString())) {
					localPrice.put("value", product.getPrice().toString().replaceAll("[^\\d.,]+",""));
				}
				if (!TextUtils.isEmpty(product.getPrice().getCurrency().getCurrencyCode())) {
					localPrice.put("ccy", product.getPrice().getCurrency().getCurrencyCode().replaceAll("[^A-Za-z]+",""));
				}
				if (localPrice.length()!=0) {
					iapPurchase.getIapTransaction().setLocalPrice(localPrice);
				}
			}
		} catch (JSONException e) {
			// do nothing
		}

		// The transaction is saved before the store purchase starts; addIapRequest then maps the
		// returned ID so onPurchaseResponse can find this purchase.
		iapPurchase.getManager().getIapStore().save(iapPurchase.getIapTransaction());
		final RequestId requestId = PurchasingService.purchase(iapPurchase.getIapTransaction().getAppStoreSku());
		addIapRequest(requestId.toString(), iapPurchase);
	}

	@Override
	public void restorePurchase(IapRestore iapRestore) {
		// Reset true asks for purchase updates from the beginning of the history, not only those
		// since the last request.
		final RequestId requestId = PurchasingService.getPurchaseUpdates(true);
		purchaseUpdatesRequests.put(requestId.toString(), iapRestore);
	}

	@Override
	public boolean isPurchaseReady() {
		return PurchasingService.IS_SANDBOX_MODE
				? isPackageAvailable(AMAZON_STORE_SDKTESTER_PACKAGE)
						: isPackageAvailable(AMAZON_STORE_PACKAGE);
	}

	@Override
	public IapAppStoreInfo getIapAppStoreInfo(String packageId) {
		// Returns null when the SKU is not cached or any exception occurs; otherwise holds the
		// price string, currency code, numeric value and title.
		IapAppStoreInfo appStoreInfo = null;
		try {
			final Product item = iapProducts.get(getAppStoreSku(packageId));
			if (item != null) {
				final JSONObject info = new JSONObject();
				info.put("price", item.getPrice().toString());
				info.put("localCurrency", item.getPrice().getCurrency().getCurrencyCode());
				info.put("localPrice", item.getPrice().getValue());
				info.put("productTitle", item.getTitle());
				appStoreInfo = new IapAppStoreInfo(info);
			}
		} 
		catch (Exception e) {
			log.d(e);
		}
		return appStoreInfo;
	}

	@Override
	public void checkSubscriptions(IapSubscriptionCheck iapSubscriptionCheck) {
		// Uses the same updates request as restore; the stored object's type decides how
		// onPurchaseUpdatesResponse handles it.
		final RequestId requestId = PurchasingService.getPurchaseUpdates(true);
		purchaseUpdatesRequests.put(requestId.toString(), iapSubscriptionCheck);
	}

	/**
	 * Empty because consumables are marked fulfilled in onPurchaseResponse.
	 */
	@Override
	public void consumePackages() {}

	/**
	 * Builds the receipt JSON; with a null receipt only userId, status and requestId are written.
	 * A null value given to JSONObject.put removes the key, so a missing user ID or cancel date is
	 * simply left out.
	 */
	private JSONObject getPurchaseResponse(Receipt receipt, String requestStatus, String requestId) {
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", currentUserId);
			jsonObject.put("purchaseRequestStatus", requestStatus);
			jsonObject.put("requestId", requestId);
			if (receipt != null) {
				jsonObject.put("itemType", receipt.getProductType().name());
				jsonObject.put("productType", receipt.getProductType());
				jsonObject.put("cancelDate", receipt.getCancelDate());
				jsonObject.put("purchaseDate", receipt.getPurchaseDate());
				jsonObject.put("receiptId", receipt.getReceiptId());
				jsonObject.put("sku", receipt.getSku());
			}
		} catch (JSONException exception) {
			log.d(exception);
		}
		return jsonObject;
	}
}

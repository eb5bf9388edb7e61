/*
 * Connects purchase requests to the China Mobile GameInterface billing SDK. init starts the SDK
 * with the game name, provider and service phone taken from envars, and registers a login listener
 * that only logs the result. requestPurchase works out whether the purchase is consumable from the
 * package's first bundle. It then reports a failure when the SDK already flags the store SKU as
 * activated, or otherwise starts billing. The billing callback maps the SDK result code to the
 * purchase listener's success, failure or cancel method. logout runs the SDK's exit flow and only
 * logs which choice the user made.
 */
package galnofen.android.chinamobilegamebase;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;

import java.util.ArrayList;

import galnofen.android.util.Logger;
import galnofen.android.virtualstore.ProductPackage;
import galnofen.android.virtualstore.ProductPackageBundle;
import galnofen.android.virtualstore.ProductType;
import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.android.virtualstore.impl.data.IapPurchase;

import org.json.JSONException;
import org.json.JSONObject;

public class ChinamobileGamebaseWrapper {

  private static final Logger LOGGER = new Logger(ChinamobileGamebaseWrapper.class);

  public void init (Activity activity, JSONObject envars)
  {
      // optString with a null fallback passes null to the SDK for any of the three keys missing
      // from envars.
      GameInterface.initializeApp(activity, envars.optString("gameName", null), envars.optString("provider", null), envars.optString("serviceTel", null));
      GameInterface.setLoginListener(activity, new GameInterface.ILoginCallback() {
        
        @Override
        public void onResult(int resultCode, String message, Object data) {
          // 2: explicit login success, 22: explicit login failure, 0: unknown
          if (resultCode == 2){
            LOGGER.d("LoginResult.SUCCESS_EXPLICIT");
          }
          if (resultCode == 22){
            LOGGER.d( "LoginResult.FAILED_EXPLICIT");
          }
          // Result codes other than 2, 22 and 0 fall through all three checks and are not logged.
          if (resultCode == 0){
            LOGGER.d("LoginResult.UNKOWN");
          }
        }
      });
  }

  public void requestPurchase (final IapPurchase iapPurchase, ProductPackage productPackage, JSONObject envars) throws VirtualStoreException
  {
    // A package with no bundles is billed as consumable. Otherwise only the first bundle's product
    // type decides, so a package whose first product is non-consumable is billed as
    // non-consumable, whatever the later bundles hold.
    boolean isConsumable = true;
    ArrayList<ProductPackageBundle>  bundle = productPackage.getProductPackageBundles();
    if (!bundle.isEmpty()) {
      isConsumable = ProductType.Consumable.equals(bundle
          .get(0)
          .getProduct()
          .getType());
    }
    
    // The check uses the store SKU, but the error message names the app SKU. When the flag is set,
    // onIapFailed fires and doBilling is never reached.
    if (GameInterface.getActivateFlag(iapPurchase
        .getIapTransaction()
        .getAppStoreSku())) {
      iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase,
          new VirtualStoreException(String.format(
              "Package %s already owned",
              iapPurchase.getIapTransaction().getAppSku())));
    } else {
      // useSMS defaults to true when envars lacks the key.
      GameInterface.doBilling(iapPurchase.getActivity(),
                              envars.optBoolean("useSMS", true),
                              isConsumable, 
                              iapPurchase.getIapTransaction().getAppStoreSku(), 
                              null, 
                              new GameInterface.IPayCallback() {
                  
                  @Override
                  public void onResult(int resultCode, String billingIndex, Object arg) {
                    String str = null;
                    // 1: success, 2: failure, anything else: cancelled
                    switch (resultCode) {
                      case 1:
                        str = "purchase：[" + billingIndex + "] success！";
                        // The response is stored on the transaction before onIapSuccess runs, so
                        // the listener can read it. It is a JSON string with result, billingIndex
                        // and arg fields.
                        iapPurchase
                          .getIapTransaction()
                          .setPurchaseResponse(
                                               getPurchaseRepsonse(str, billingIndex,
                                                                   arg).toString());
                        iapPurchase.getIapPurchaseListener().onIapSuccess(iapPurchase);
                        break;
                      case 2:
                        str = "purchase：[" + billingIndex + "] fail！";
                        // The failure carries only a generic message; the SDK's arg is not passed
                        // on.
                        iapPurchase.getIapPurchaseListener().onIapFailed(iapPurchase,
                            new VirtualStoreException("Unknown error"));
                        break;
                      default:
                        str = "purchase：[" + billingIndex + "] cancel！";
                        iapPurchase.getIapPurchaseListener().onIapCanceled(iapPurchase);
                        break;
                    }
                    
                    // The message is logged after the listener has been notified.
                    LOGGER.d(str);
                  }
                });
    }
  }
  
  /**
   * If put throws a JSONException, it is logged and the partly filled object is still returned.
   */
  private JSONObject getPurchaseRepsonse(String result, String billingIndex, Object arg){
    JSONObject json = new JSONObject();
    try {
      json.put("result", result);
      json.put("billingIndex", billingIndex);
      json.put("arg", arg.toString());
    }
    catch (JSONException e) {
      LOGGER.d(e);
    }
    
    return json;
  }
  
  public void logout(Activity activity) {
    // Despite the method name, this shows the SDK's exit flow. Both confirm and cancel only log,
    // and nothing else is done here.
    GameInterface.exit(activity, new GameInterface.GameExitCallback() {

      @Override
      public void onConfirmExit() {
        LOGGER.d("onConfirmExit");
      }

      @Override
      public void onCancelExit() {
        LOGGER.d("onCancelExit");
      }
    });
  }
}

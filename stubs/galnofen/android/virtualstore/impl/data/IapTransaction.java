// Stands in for the plug-in SDK's IAP transaction: the record of one purchase and what the store answered.
package galnofen.android.virtualstore.impl.data;

import org.json.JSONObject;

public class IapTransaction {

    private final String appSku;
    private final String transactionId;
    private String appStoreSku;
    private JSONObject localPrice;
    private String purchaseResponse;
    private IapAppStoreInfo iapAppStoreReceiptInfo;

    public IapTransaction(String appSku, String appStoreSku, String transactionId) {
        this.appSku = appSku;
        this.appStoreSku = appStoreSku;
        this.transactionId = transactionId;
    }

    public String getAppSku() {
        return appSku;
    }

    public String getAppStoreSku() {
        return appStoreSku;
    }

    public void setAppStoreSku(String appStoreSku) {
        this.appStoreSku = appStoreSku;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public JSONObject getLocalPrice() {
        return localPrice;
    }

    public void setLocalPrice(JSONObject localPrice) {
        this.localPrice = localPrice;
    }

    public String getPurchaseResponse() {
        return purchaseResponse;
    }

    public void setPurchaseResponse(String purchaseResponse) {
        this.purchaseResponse = purchaseResponse;
    }

    public IapAppStoreInfo getIapAppStoreReceiptInfo() {
        return iapAppStoreReceiptInfo;
    }

    public void setIapAppStoreReceiptInfo(IapAppStoreInfo iapAppStoreReceiptInfo) {
        this.iapAppStoreReceiptInfo = iapAppStoreReceiptInfo;
    }
}

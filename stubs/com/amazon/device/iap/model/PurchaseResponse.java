// Stand-in for Amazon In-App Purchasing's PurchaseResponse: the answer to PurchasingService.purchase.
package com.amazon.device.iap.model;

public final class PurchaseResponse {
    /**
     * Amazon's enum also has ALREADY_PURCHASED and NOT_SUPPORTED, which this stub lacks.
     */
    public enum RequestStatus { SUCCESSFUL, FAILED, INVALID_SKU }

    private final RequestId requestId;
    private final RequestStatus requestStatus;
    private final Receipt receipt;

    public PurchaseResponse(RequestId requestId, RequestStatus requestStatus, Receipt receipt) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.receipt = receipt;
    }

    public RequestId getRequestId() {
        return requestId;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    /** Null unless the purchase succeeded. */
    public Receipt getReceipt() {
        return receipt;
    }
}

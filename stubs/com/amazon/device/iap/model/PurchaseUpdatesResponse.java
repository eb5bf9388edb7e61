// Stand-in for Amazon In-App Purchasing's PurchaseUpdatesResponse: one page of the user's receipts.
package com.amazon.device.iap.model;

import java.util.List;

public final class PurchaseUpdatesResponse {
    /**
     * Only SUCCESSFUL here; the SDK's enum also has FAILED and NOT_SUPPORTED.
     */
    public enum RequestStatus { SUCCESSFUL }

    private final RequestId requestId;
    private final RequestStatus requestStatus;
    private final List<Receipt> receipts;
    private final boolean hasMore;

    public PurchaseUpdatesResponse(RequestId requestId, RequestStatus requestStatus, List<Receipt> receipts, boolean hasMore) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.receipts = receipts;
        this.hasMore = hasMore;
    }

    public RequestId getRequestId() {
        return requestId;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public List<Receipt> getReceipts() {
        return receipts;
    }

    /** True when another page follows; it is asked for with getPurchaseUpdates(false). */
    public boolean hasMore() {
        return hasMore;
    }
}

// Stand-in for Amazon In-App Purchasing's RequestId: the id of one request to the store, matched against its response.
package com.amazon.device.iap.model;

import java.util.concurrent.atomic.AtomicLong;

public final class RequestId {
    private static final AtomicLong next = new AtomicLong();

    private final String id = "request-" + next.incrementAndGet();

    @Override
    public String toString() {
        return id;
    }
}

// Stand-in for Gmobi Trade's ICallback: receives the outcome of TradeService.execute.
package com.gmobi.trade;

import android.os.Bundle;

public interface ICallback {
    void onResult(boolean success, Bundle result, Throwable throwable);
}

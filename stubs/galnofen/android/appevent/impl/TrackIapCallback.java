// Stands in for the plug-in SDK's TrackIapCallback: told of each purchase and restore the virtual store makes.
package galnofen.android.appevent.impl;

import java.util.HashMap;

public interface TrackIapCallback {

    void onPurchaseEventRequest(TrackIapInfo trackIapInfo);

    void onPurchaseEventComplete(TrackIapInfo trackIapInfo);

    void onPurchaseEventCancel(TrackIapInfo trackIapInfo);

    void onPurchaseEventFail(TrackIapInfo trackIapInfo, HashMap<String, String> error);

    void onRestoreEventRequest();

    void onRestoreEventComplete(HashMap<String, String> params);

    void onRestoreEventFail(HashMap<String, String> error);
}

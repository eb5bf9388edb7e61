// Stands in for the plug-in SDK's takeover callback: told how a full-screen ad request went.
package galnofen.android.takeover;

import galnofen.android.takeover.exception.TakeoverException;

public interface TakeoverCallback {

    void onTakeoverLoad(TakeoverEvent event, TakeoverResponse response);

    void onTakeoverFail(TakeoverEvent event, TakeoverException exception);

    void onTakeoverDismiss(TakeoverEvent event);
}

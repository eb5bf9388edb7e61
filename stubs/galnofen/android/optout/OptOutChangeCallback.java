// Stands in for the plug-in SDK's OptOutChangeCallback: told when the user's opt-out settings change.
package galnofen.android.optout;

public interface OptOutChangeCallback {

    void onOptOutChange();
}

// Stands in for the plug-in SDK's takeover response: the app's answer whether the plug-in shows its ad.
package galnofen.android.takeover;

public class TakeoverResponse {

    private volatile boolean showBuiltInView;

    public void showBuiltInView() {
        showBuiltInView = true;
    }

    public boolean isShowBuiltInView() {
        return showBuiltInView;
    }
}

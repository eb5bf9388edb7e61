// Stands in for the plug-in SDK's TakeoverAvailability: how many full-screen ads a plug-in can show, and
// whether that count is known exactly.
package galnofen.android.takeover;

public class TakeoverAvailability {

    private final int availableCount;
    private final boolean precise;

    public TakeoverAvailability(int availableCount, boolean precise) {
        this.availableCount = availableCount;
        this.precise = precise;
    }

    public int getAvailableCount() {
        return availableCount;
    }

    public boolean isPrecise() {
        return precise;
    }
}

// Stands in for the plug-in SDK's DimensionComparator: picks the candidate size that best fits a space.
package galnofen.android.core.ui;

import java.util.List;

public class DimensionComparator {

    private final List<Dimension> candidates;

    public DimensionComparator(List<Dimension> candidates) {
        this.candidates = candidates;
    }

    /** The largest candidate (by area) that fits within width x height, or null when none fits. */
    public Dimension getBestFitDimension(int width, int height) {
        Dimension best = null;
        for (Dimension candidate : candidates) {
            if (candidate.getWidth() <= width && candidate.getHeight() <= height
                    && (best == null || area(candidate) > area(best))) {
                best = candidate;
            }
        }
        return best;
    }

    private static long area(Dimension dimension) {
        return (long) dimension.getWidth() * dimension.getHeight();
    }
}

// Stands in for the plug-in SDK's Dimension: a width and height in pixels.
package galnofen.android.core.ui;

public class Dimension {

    private final int width;
    private final int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

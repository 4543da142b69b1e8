/*
 * Immutable holder of a text size, an x position and a baseline y position, all in pixels,
 * compared by value.
 */
package app.canvas;

/**
 * Text size and position, in pixels, for drawing on a canvas.
 */
public final class CanvasPlacement {
    public final float baselineYPx;
    public final float textSizePx;
    public final float xPx;

    public CanvasPlacement(float textSizePx, float xPx, float baselineYPx) {
        this.textSizePx = textSizePx;
        this.xPx = xPx;
        this.baselineYPx = baselineYPx;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof CanvasPlacement)) return false;
        CanvasPlacement that = (CanvasPlacement) other;
        // Unlike ==, Float.compare counts NaN as equal to NaN and 0.0 as unequal to -0.0.
        if (Float.compare(this.textSizePx, that.textSizePx) != 0) return false;
        if (Float.compare(this.xPx, that.xPx) != 0) return false;
        return Float.compare(this.baselineYPx, that.baselineYPx) == 0;
    }

    @Override
    public final int hashCode() {
        // Float.hashCode agrees with the Float.compare checks in equals, so equal placements
        // always hash alike. The fields are folded in with multiplier 31, in the same order equals
        // checks them.
        int result = Float.hashCode(this.textSizePx);
        result = 31 * result + Float.hashCode(this.xPx);
        result = 31 * result + Float.hashCode(this.baselineYPx);
        return result;
    }

    @Override
    public final String toString() {
        return "CanvasPlacement(textSizePx=" + this.textSizePx + ", xPx=" + this.xPx + ", baselineYPx=" + this.baselineYPx + ")";
    }
}

/*
 * Immutable pixel width and height, compared, hashed and printed by value.
 */
package app.canvas;

/** Pixel dimensions of a widget. */
public final class WidgetSize {
    public final int heightPx;
    public final int widthPx;

    public WidgetSize(int widthPx, int heightPx) {
        this.widthPx = widthPx;
        this.heightPx = heightPx;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof WidgetSize)) return false;
        WidgetSize that = (WidgetSize) other;
        if (this.widthPx != that.widthPx) return false;
        return this.heightPx == that.heightPx;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the int itself, so width 100 and height 50 hash to 31 * 100 +
        // 50 = 3150. Swapped, they hash to 1650.
        int result = Integer.hashCode(this.widthPx);
        result = 31 * result + Integer.hashCode(this.heightPx);
        return result;
    }

    @Override
    public final String toString() {
        return "WidgetSize(widthPx=" + this.widthPx + ", heightPx=" + this.heightPx + ")";
    }
}

/*
 * Immutable pair of an icon resource id and a dimmed flag, compared, hashed and printed by value.
 */
package app.widget;

public final class SeatHeatDisplay {
    public final boolean dimmed;
    public final int iconRes;

    public SeatHeatDisplay(int iconRes, boolean dimmed) {
        this.iconRes = iconRes;
        this.dimmed = dimmed;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof SeatHeatDisplay)) return false;
        SeatHeatDisplay that = (SeatHeatDisplay) other;
        if (this.iconRes != that.iconRes) return false;
        return this.dimmed == that.dimmed;
    }

    @Override
    public final int hashCode() {
        int result = Integer.hashCode(this.iconRes);
        // Boolean.hashCode gives 1231 for true and 1237 for false, so iconRes 7 with dimmed true
        // hashes to 31 * 7 + 1231 = 1448.
        return 31 * result + Boolean.hashCode(this.dimmed);
    }

    @Override
    public final String toString() {
        return "SeatHeatDisplay(iconRes=" + this.iconRes + ", dimmed=" + this.dimmed + ")";
    }
}

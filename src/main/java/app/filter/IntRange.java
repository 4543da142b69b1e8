/*
 * IntFilter that passes ints from min to max and is compared by value; its toString labels it
 * Range.
 */
package app.filter;

public final class IntRange extends IntFilter {
    public final int max;
    public final int min;

    public IntRange(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public final boolean accepts(int value) {
        // Both ends are inclusive: min 2, max 5 accepts 2 and 5 but rejects 1 and 6. If min
        // exceeds max, nothing passes.
        return value <= this.max && this.min <= value;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof IntRange)) return false;
        IntRange that = (IntRange) other;
        if (this.min != that.min) return false;
        return this.max == that.max;
    }

    @Override
    public final int hashCode() {
        int result = Integer.hashCode(this.min);
        result = 31 * result + Integer.hashCode(this.max);
        return result;
    }

    @Override
    public final String toString() {
        return "Range(min=" + this.min + ", max=" + this.max + ")";
    }
}

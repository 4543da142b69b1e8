/*
 * IntFilter that passes ints lying within the closed float interval from min to max.
 */
package app.filter;

public final class FloatRange extends IntFilter {
    public final float max;
    public final float min;

    public FloatRange(float min, float max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public final boolean accepts(int value) {
        // Ints beyond 2^24 can round when converted, for example 16777217 becomes 16777216, so a
        // value just past a bound may be judged as if it sat on it.
        float v = (float) value;
        // Both ends are inclusive. If min exceeds max, or either bound is NaN, no value passes.
        return this.min <= v && v <= this.max;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof FloatRange)) return false;
        FloatRange that = (FloatRange) other;
        if (Float.compare(this.min, that.min) != 0) return false;
        return Float.compare(this.max, that.max) == 0;
    }

    @Override
    public final int hashCode() {
        int result = Float.hashCode(this.min);
        result = 31 * result + Float.hashCode(this.max);
        return result;
    }

    @Override
    public final String toString() {
        return "FloatRange(min=" + this.min + ", max=" + this.max + ")";
    }
}

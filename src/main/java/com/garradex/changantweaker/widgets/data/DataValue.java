/*
 * Immutable number that is either an int or a float, with isFloat choosing which field is
 * meaningful.
 */
package com.garradex.changantweaker.widgets.data;

/**
 * Числовое значение: целое или дробное.
 */
public final class DataValue {

    public final int intValue;
    public final float floatValue;
    public final boolean isFloat;

    public DataValue(int intValue) {
        this(intValue, 0.0f, false);
    }

    public DataValue(int intValue, float floatValue, boolean isFloat) {
        this.intValue = intValue;
        this.floatValue = floatValue;
        this.isFloat = isFloat;
    }

    public final double asDouble() {
        // DataValue(5) gives 5.0; DataValue(0, 2.5f, true) gives 2.5, ignoring intValue.
        return this.isFloat ? (double) this.floatValue : (double) this.intValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof DataValue)) return false;
        DataValue other = (DataValue) obj;
        // All three fields count, including the one isFloat ignores, so (5, 0f, false) and (5, 1f,
        // false) differ. Float.compare makes NaN equal to NaN and makes 0.0f differ from -0.0f.
        return this.intValue == other.intValue
                && Float.compare(this.floatValue, other.floatValue) == 0
                && this.isFloat == other.isFloat;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, so equal values hash alike.
        int result = Integer.hashCode(intValue);
        result = 31 * result + Float.hashCode(floatValue);
        result = 31 * result + Boolean.hashCode(isFloat);
        return result;
    }

    @Override
    public String toString() {
        return "DataValue(intValue=" + intValue + ", floatValue=" + floatValue + ", isFloat=" + isFloat + ")";
    }
}

/*
 * AbstractKey subclass carrying one int gear. Equality, hash and text come from gear alone:
 * ManualGear(3) equals any other ManualGear(3), hashes to 3 and prints Manual(gear=3).
 */
package app.widget;

import app.key.AbstractKey;


public final class ManualGear extends AbstractKey {
    public final int gear;

    public ManualGear(int gear) {
        this.gear = gear;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof ManualGear)) return false;
        ManualGear that = (ManualGear) other;
        return this.gear == that.gear;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.gear);
    }

    @Override
    public final String toString() {
        return "Manual(gear=" + this.gear + ")";
    }
}

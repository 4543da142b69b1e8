/*
 * Immutable pair of long counters, compared, hashed and printed by value.
 */
package app.metrics;

/**
 * Pair of cumulative CPU time counters: busy time and total idle time.
 */
public final class CpuTimes {
    public final long busy;
    public final long idleAll;

    public CpuTimes(final long busy, final long idleAll) {
        this.busy = busy;
        this.idleAll = idleAll;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof CpuTimes)) return false;
        CpuTimes that = (CpuTimes) other;
        if (this.busy != that.busy) return false;
        return this.idleAll == that.idleAll;
    }

    @Override
    public final int hashCode() {
        // Long.hashCode folds the upper 32 bits into the lower by XOR, so busy 5 and idleAll 7
        // hash to 31 * 5 + 7 = 162.
        int result = Long.hashCode(this.busy);
        result = 31 * result + Long.hashCode(this.idleAll);
        return result;
    }

    @Override
    public final String toString() {
        return "CpuTimes(busy=" + this.busy + ", idleAll=" + this.idleAll + ")";
    }
}

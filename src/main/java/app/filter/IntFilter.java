package app.filter;

public abstract class IntFilter {
    /** Returns whether {@code index} passes this filter. */
    public abstract boolean accepts(final int index);
}

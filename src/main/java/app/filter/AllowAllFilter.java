/*
 * IntFilter whose single shared instance accepts every int without checking it.
 */
package app.filter;

public final class AllowAllFilter extends IntFilter {
    public static final AllowAllFilter INSTANCE = new AllowAllFilter();

    @Override
    public final boolean accepts(int value) {
        return true;
    }
}

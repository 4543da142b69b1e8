/*
 * A single Comparator class whose kind, fixed at construction, picks the ordering: view top edge,
 * first array element, field b of k_2, a0_2.g of views, or AbstractKey.m applied to entry keys,
 * file names or the a field of c_2. compare casts both arguments to the type its kind expects, so
 * each comparator must only ever see that type, or a ClassCastException follows. Kinds 0 to 6 each
 * have their own case, and any other kind takes the default branch.
 */
package app.metrics;

import app.key.AbstractKey;

import androidx.constraintlayout.solver.k_2;
import androidx.core.view.a0_2;
import androidx.core.view.p0_2;

import android.view.View;

import java.io.File;
import java.util.Comparator;
import java.util.WeakHashMap;

/**
 * A {@link Comparator} whose ordering is selected by {@code kind}.
 */
public final class SortingComparator implements Comparator {
    static final int BY_ENTRY_KEY = 0;
    static final int BY_WEIGHT_FIELD = 1;
    static final int BY_FIRST_ELEMENT = 2;
    static final int BY_TOP = 3;
    static final int BY_FILENAME_KT = 4;
    static final int BY_FILE_NAME_PROP = 5;
    static final int BY_KEY = 6;

    public final int kind;

    public SortingComparator(final int kind) {
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final int compare(final Object a, final Object b) {
        switch (kind) {
            case BY_TOP: {
                final View va = (View) a;
                final View vb = (View) b;
                // Sorts by ascending top edge: tops 10 and 40 give -30, which places the first
                // view earlier.
                return va.getTop() - vb.getTop();
            }
            case BY_FIRST_ELEMENT: {
                final int[] ia = (int[]) a;
                final int[] ib = (int[]) b;
                // Both arrays need at least one element, or an ArrayIndexOutOfBoundsException is
                // thrown.
                return ia[0] - ib[0];
            }
            case BY_KEY: {
                final okio.internal.c_2 ka = (okio.internal.c_2) a;
                final okio.internal.c_2 kb = (okio.internal.c_2) b;
                return AbstractKey.m(ka.a, kb.a);
            }
            case BY_FILENAME_KT: {
                final File fa = (File) a;
                final File fb = (File) b;
                // Only getName is compared; parent directories are ignored.
                return AbstractKey.m(fa.getName(), fb.getName());
            }
            case BY_FILE_NAME_PROP: {
                final File fa = (File) a;
                final File fb = (File) b;
                return AbstractKey.m(fa.getName(), fb.getName());
            }
            case BY_ENTRY_KEY: {
                final MetricEntry ea = (MetricEntry) a;
                final MetricEntry eb = (MetricEntry) b;
                return AbstractKey.m(ea.key, eb.key);
            }
            case BY_WEIGHT_FIELD: {
                final k_2 ea = (k_2) a;
                final k_2 eb = (k_2) b;
                return ea.b - eb.b;
            }
            // Views with the higher a0_2.g value come first.
            default: {
                final View va = (View) a;
                final View vb = (View) b;
                final WeakHashMap map = p0_2.a;
                final float za = a0_2.g(va);
                final float zb = a0_2.g(vb);
                // Because it compares with > and <, a NaN on either side yields 0, so that view
                // ties with every other view.
                return za > zb ? -1 : (za < zb ? 1 : 0);
            }
        }
    }
}

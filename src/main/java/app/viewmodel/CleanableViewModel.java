/*
 * ViewModel holding an l_2 as slots. On clearing, it sets the first slots.c entries of slots.b to
 * null and then sets slots.c to 0; FACTORY builds instances.
 */
package app.viewmodel;

import androidx.collection.l_2;
import androidx.lifecycle.ViewModel;

public class CleanableViewModel extends ViewModel {
    public static final CleanableViewModelFactory FACTORY = new CleanableViewModelFactory();
    public final l_2 slots = new l_2();

    @Override
    public final void onCleared() {
        l_2 slots = this.slots;
        int size = slots.c;
        Object[] values = slots.b;
        for (int i = 0; i < size; i++) {
            values[i] = null;
        }
        slots.c = 0;
    }
}

package app.store;

import java.util.LinkedHashMap;

import kotlin.collections.k_2;

/**
 * Holds a backing collection chosen by {@code kind}: 1 selects a {@link k_2}, anything else a
 * {@link LinkedHashMap}.
 */
public abstract class Store {
    public final Object data;

    public Store(int kind) {
        switch (kind) {
            case 1:
                data = new k_2();
                return;
            default:
                data = new LinkedHashMap<>();
                return;
        }
    }
}

/*
 * Store whose EMPTY instance uses kind 0, which gives its data a LinkedHashMap.
 */
package app.store;

public final class MapStore extends Store {
    public static final MapStore EMPTY = new MapStore(0);

    public MapStore(int kind) {
        super(kind);
    }
}

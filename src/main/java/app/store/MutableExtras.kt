/*
 * Extras whose data map is filled once when built: the Int form starts empty, the other copies
 * every entry of another Extras.
 */
package app.store

/**
 * MutableExtras
 *
 * Изменяемая версия [Extras].
 */
public class MutableExtras : Extras {
    // Аргумент не используется; начинает с пустых extras.
    public constructor(unused: Int) : this(EmptyExtras.instance)

    public constructor(initialExtras: Extras) : super(0) {
        @Suppress("UNCHECKED_CAST")
        (this.data as MutableMap<Any?, Any?>).putAll(initialExtras.data)
    }
}

/*
 * Declares the getValue and setValue operator pair that Kotlin calls for a delegated read-write
 * property.
 */
package observable

import kotlin.reflect.KProperty

interface ReadWriteProperty<T, V> : PropertyBase<T, V> {
  operator fun getValue(thisRef: T, property: KProperty<*>): V
  operator fun setValue(thisRef: T, property: KProperty<*>, value: V)
}

/*
 * Wraps a value as a delegated property whose writes go through hooks: setValue calls beforeChange
 * first, stores the new value only if it returns true, then calls afterChange with the old and new
 * values. Subclasses must supply afterChange, and beforeChange allows every write unless it is
 * overridden.
 */
package observable

import kotlin.reflect.KProperty

abstract class ObservableProperty<T>(initialValue: T) : ReadWriteProperty<Any?, T> {
  private var value = initialValue

  /**
   * The callback which is called before a change to the property value is attempted.
   * The value of the property hasn't been changed yet, when this callback is invoked.
   *
   * Return `true` if the value should be changed or `false` if the value change should be vetoed.
   */
  open fun beforeChange(property: KProperty<*>, oldValue: T, newValue: T): Boolean = true

  /**
   * The callback which is called after the change of the property is made. The value of the
   * property has already been changed when this callback is invoked.
   */
  abstract fun afterChange(property: KProperty<*>, oldValue: T, newValue: T)

  override fun getValue(thisRef: Any?, property: KProperty<*>): T {
    return value
  }

  override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
    val oldValue = this.value
    // A veto returns early, so the stored value stays the old one and afterChange is never called
    // for that write.
    if (!beforeChange(property, oldValue, value)) {
      return
    }
    this.value = value
    afterChange(property, oldValue, value)
  }

  override fun toString(): String = "ObservableProperty(value=$value)"
}

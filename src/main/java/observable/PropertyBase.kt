/*
 * An empty type that ReadWriteProperty extends, declaring no members.
 */
package observable

interface PropertyBase<T, V>

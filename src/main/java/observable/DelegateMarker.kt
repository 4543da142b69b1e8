/*
 * A generic marker interface with two type parameters and no members.
 */
package observable

interface DelegateMarker<T, D>

/*
 * Generic interface with no members, so any type can implement it.
 */
package app.store

public interface Callback<T>

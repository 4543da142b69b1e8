/*
 * Generic interface over a type D that declares no methods.
 */
package app.data;

public interface Loader<D> {
}

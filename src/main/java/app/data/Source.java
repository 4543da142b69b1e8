/*
 * Empty generic interface over D that declares no methods of its own.
 */
package app.data;

public interface Source<D> {
}

/*
 * Deprecated marker interface declaring no members for implementers to provide.
 */
package app.accessibility;

@Deprecated
public interface DeprecatedMarker {
}

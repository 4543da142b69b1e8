/*
 * Empty final class in the root package, with no fields or methods.
 */
package com.garradex.changantweaker;

public final class AppMarker {

}

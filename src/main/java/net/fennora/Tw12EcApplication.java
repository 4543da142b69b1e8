/*
 * Holds a volatile flag telling whether the mirror screen is showing.
 */
package net.fennora;

public class Tw12EcApplication extends EcApplication {

    public static volatile boolean isInMirror;
}

/*
 * Curve subclass that declares no members and exposes one shared INSTANCE.
 */
package app.anim.curves;

public final class LinearCurve extends Curve {
    public static final LinearCurve INSTANCE = new LinearCurve();
}

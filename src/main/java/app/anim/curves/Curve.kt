/*
 * Base of the update-check results: Available, Error and LinearCurve (up to date).
 */
package app.anim.curves

abstract class Curve

/*
 * Curve variant holding one message string; equality uses that string.
 */
package app.anim.curves

data class Error(val message: String) : Curve()

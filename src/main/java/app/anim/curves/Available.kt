/*
 * Curve variant wrapping one UpdateInfo, compared by that value.
 */
package app.anim.curves

data class Available(val info: UpdateInfo) : Curve()

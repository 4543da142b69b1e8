/*
 * Immutable pair of a download URL and a version string.
 */
package app.anim.curves

data class UpdateInfo(
    val downloadUrl: String,
    val newVersion: String,
)

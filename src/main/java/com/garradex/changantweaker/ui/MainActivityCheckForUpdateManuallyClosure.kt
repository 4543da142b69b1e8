/*
 * Hands each update-check result to the activity's UI thread, wrapped together with the activity
 * in an n_2 runnable.
 */
package com.garradex.changantweaker.ui

import androidx.activity.n_2
import app.anim.curves.Curve

class MainActivityCheckForUpdateManuallyClosure(
    private val activity: com.garradex.changantweaker.ui.MainActivity
) : (Curve) -> Unit {
    override fun invoke(result: Curve) {
        activity.runOnUiThread(n_2(7, activity, result))
    }
}

/*
 * A Runnable that writes how many items remain, total minus done, into a status view and makes
 * that view visible. For kinds 0 to 4 the target must be a BaseTabFragment whose dialog supplies
 * the dialogStatus view. For any other kind the target must be the TextView itself. For example,
 * total 10 and done 3 shows 7.
 */
package com.garradex.changantweaker.ui.fragments

import android.view.View
import android.widget.TextView
import com.garradex.changantweaker.R

/** Shows the remaining count (total - done); kinds 0-4 use the owner's dialog, others a TextView. */
class ProgressTextTask(
    val target: Any,
    val total: Int,
    val done: Int,
    val kind: Int = 0
) : Runnable {
    /**
     * The casts throw ClassCastException if target has the wrong type for its kind. Kinds 0 to 4
     * run the same code, and a null dialog there skips the update.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val owner = target as BaseTabFragment
                owner.dialog?.findViewById<TextView>(R.id.dialogStatus)?.apply {
                    text = (total - done).toString()
                    visibility = View.VISIBLE
                }
            }
            1 -> {
                val owner = target as BaseTabFragment
                owner.dialog?.findViewById<TextView>(R.id.dialogStatus)?.apply {
                    text = (total - done).toString()
                    visibility = View.VISIBLE
                }
            }
            2 -> {
                val owner = target as BaseTabFragment
                owner.dialog?.findViewById<TextView>(R.id.dialogStatus)?.apply {
                    text = (total - done).toString()
                    visibility = View.VISIBLE
                }
            }
            3 -> {
                val owner = target as BaseTabFragment
                owner.dialog?.findViewById<TextView>(R.id.dialogStatus)?.apply {
                    text = (total - done).toString()
                    visibility = View.VISIBLE
                }
            }
            4 -> {
                val owner = target as BaseTabFragment
                owner.dialog?.findViewById<TextView>(R.id.dialogStatus)?.apply {
                    text = (total - done).toString()
                    visibility = View.VISIBLE
                }
            }
            else -> (target as TextView).apply {
                // If done is above total the text is negative, for example total 5 and done 8
                // shows -3.
                text = (total - done).toString()
                visibility = View.VISIBLE
            }
        }
    }
}

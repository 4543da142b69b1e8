/*
 * Runs when the duo dialog appears. It sizes the window to half the screen width and centres it.
 * Apply is enabled only when both shared package references are non-empty. The positive button
 * then gets DuoPickerClickListener2 with all the shared state, spinner, overlay and trigger
 * button.
 */
package com.garradex.changantweaker.ui.fragments

import android.content.DialogInterface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import java.util.concurrent.atomic.AtomicReference
import app.accessibility.PrefsHolder

class DuoPickerShowListener(
    private val fragment: BaseTabFragment,
    private val dialog: AlertDialog,
    private val leftPackageRef: AtomicReference<String?>,
    private val rightPackageRef: AtomicReference<String?>,
    private val prefsHolder: PrefsHolder,
    private val duoIndex: Int,
    private val ratioRef: AtomicReference<Int?>,
    private val progressBar: ProgressBar,
    private val modName: String,
    private val overlayText: TextView,
    private val okButton: Button
) : DialogInterface.OnShowListener {

    override fun onShow(dialog: DialogInterface) {
        val ctx = fragment.requireContext()
        // For example, a 1920 px wide display gives a 960 px dialog, with the height fitting its
        // content.
        val width = (ctx.resources.displayMetrics.widthPixels * 0.5).toInt()
        this.dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        this.dialog.window?.setGravity(Gravity.CENTER)

        // getButton returns these buttons only once the dialog is showing, which is why this runs
        // in onShow.
        val positiveButton = this.dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE)
        val negativeButton = this.dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE)

        positiveButton.isEnabled = leftPackageRef.get()!!.isNotEmpty() && rightPackageRef.get()!!.isNotEmpty()

        // Setting the button's own click listener replaces the dialog's default handler, so Apply
        // does not close the dialog by itself.
        positiveButton.setOnClickListener(DuoPickerClickListener2(prefsHolder, duoIndex, ratioRef, progressBar, positiveButton, negativeButton, fragment, modName, leftPackageRef, rightPackageRef, overlayText, okButton))
    }
}

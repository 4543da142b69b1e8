/*
 * Turns seek bar progress into a percent as progress × scale + offset, stores it in the shared
 * holder and shows the split. Example: scale 5, offset 10 and progress 8 give "50 / 50".
 */
package com.garradex.changantweaker.ui.fragments

import android.widget.SeekBar
import android.widget.TextView
import java.util.concurrent.atomic.AtomicReference

class PercentSeekListener(

    val progressHolder: AtomicReference<Int?>,

    val offset: Int,

    val scale: Int,

    val label: TextView

) : SeekBar.OnSeekBarChangeListener {



    override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {

        val percent = progress * scale + offset

        progressHolder.set(percent)

        label.text = "$percent / ${100 - percent}"

    }



    override fun onStartTrackingTouch(bar: SeekBar) {}

    override fun onStopTrackingTouch(bar: SeekBar) {}

}

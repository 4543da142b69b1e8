/*
 * Gives a two-step scroll hint. Mode 0 scrolls the view down 70 px and schedules mode 1 after 1200
 * ms. Any other mode scrolls smoothly back to the top.
 */
package com.garradex.changantweaker.ui.fragments

import android.widget.ScrollView

class ScrollRunnable(private val scrollView: ScrollView, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                scrollView.smoothScrollBy(0, 70)
                scrollView.postDelayed(ScrollRunnable(scrollView, 1), 1200)
            }
            else -> {
                scrollView.smoothScrollTo(0, 0)
            }
        }
    }
}

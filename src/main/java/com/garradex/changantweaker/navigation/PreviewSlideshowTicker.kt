/*
 * Shows the next preview frame and reposts itself after delayMS. For example, frameIndex 4 with 3
 * bitmaps shows index 1, and an empty list ends the loop.
 */
package com.garradex.changantweaker.navigation

class PreviewSlideshowTicker(val owner: DalroVoManagerView, val delayMS: Long) : Runnable {
    override fun run() {
        val owner = owner
        val bitmaps = owner.previewBitmaps
        if (bitmaps.isEmpty()) return
        val i = owner.frameIndex % bitmaps.size
        owner.detailImage.setImageBitmap(bitmaps[i])
        owner.frameIndex++
        owner.animHandler.postDelayed(this, delayMS)
    }
}// class PreviewSlideshowTicker

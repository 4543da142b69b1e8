/*
 * Runnable with two roles chosen by constructor. The item form decodes an animation's preview
 * frames, and the bitmap form, posted to the owner's main handler, installs them and starts
 * PreviewSlideshowTicker. Both carry the generation that was current when the load began and
 * compare it with owner.generation, so frames from an earlier selection are recycled instead of
 * shown.
 */
package com.garradex.changantweaker.navigation

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.garradex.changantweaker.data.model.DalroVoItem

class PreviewLoader: Runnable {
    private val kind: Int
    private val payload: Any // item(0) OR bitmaps(1)
    private val generation: Int
    private val owner: DalroVoManagerView
    private val delayMs: Long

    /** Первые декодированы: на главный поток — сменить кадры и перезапустить часики. */
    constructor(gen: Int, owner: DalroVoManagerView, bitmaps: ArrayList<Bitmap>, delayMs: Long) {
        this.kind = 1 // bitmaps
        this.payload = bitmaps
        this.generation = gen
        this.owner = owner
        this.delayMs = delayMs
    }

    /** Загрузить кадры превью под конкретную генерацию. */
    constructor(item: DalroVoItem, gen: Int, owner: DalroVoManagerView, delayMs: Long) {
        this.kind = 0 // item
        this.payload = item
        this.generation = gen
        this.owner = owner
        this.delayMs = delayMs
    }

    @Suppress("unchecked_cast")
    override fun run() {
        when (kind) {
            0 -> { // декодирование кадров в фоне
                val payload = payload as DalroVoItem
                val owner = owner

                // sortedBy on the name uses character order, so "10.jpg" comes before "2.jpg".
                // listFiles returns null for a missing or unreadable directory, which gives no
                // frames.
                val frames = payload.previewDir.listFiles(JpgFileFilter(1))
                    ?.sortedBy { it.name }
                    ?: emptyList()
                val loaded = ArrayList<Bitmap>(frames.size)
                for (f in frames) {
                    // Checked before each decode so a stale load stops early, recycling the
                    // bitmaps it decoded, since none has reached the view.
                    if ((generation != owner.generation)) {
                        // выбор успел смениться — не дёргаем вью чужими кадрами
                        loaded.forEach { if (!it.isRecycled) it.recycle() }
                        return
                    }
                    // Files that throw or decode to null are skipped, so loaded can hold fewer
                    // bitmaps than frames.
                    runCatching { BitmapFactory.decodeFile(f.absolutePath) }
                        .getOrNull()
                        ?.let { loaded.add(it) }
                }// f
                owner.mainHandler.post(PreviewLoader(generation, owner, loaded, delayMs))
            } // 0


            else -> { // 1(PreviewSlideshowTicker) 
                /* Уже на главном потоке */
                val owner = owner
                val bitmaps = payload as ArrayList<Bitmap>
                if (generation != owner.generation) {
                    bitmaps.forEach { if (!it.isRecycled) it.recycle() }
                } else {
                    // frameIndex resets so the slideshow starts at the first frame. An empty list
                    // clears the image and starts no ticker.
                    owner.previewBitmaps = bitmaps
                    owner.frameIndex = 0
                    if (bitmaps.isEmpty()) {
                        owner.detailImage.setImageBitmap(null)
                    } else {
                        val ticker = PreviewSlideshowTicker(owner, delayMs)
                        owner.frameTicker = ticker
                        owner.animHandler.post(ticker)
                    }
                } // else
            } //PreviewLoader 1
        }
    }//fun run
}// class PreviewLoader

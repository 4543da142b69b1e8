/*
 * The decoded frames between ImageSurfaceView's decode and draw threads (offer/poll, oldest first),
 * and a pool of up to n bitmaps the decoder reuses as targets (allocate, poll(landscape), recycle,
 * hasReusable). The view synchronises on the queue itself for its waits.
 */
package net.fennora.dualscreen;

import android.graphics.Bitmap;

import java.util.ArrayDeque;
import java.util.Iterator;

public class BitmapQueue {
    private final int n;
    private final ArrayDeque<Bitmap> frames = new ArrayDeque<>();
    private final ArrayDeque<Bitmap> pool = new ArrayDeque<>();

    public BitmapQueue(int width, int height, Bitmap.Config config, int n) {
        this.n = n;
    }

    public synchronized void offer(Bitmap bm) {
        frames.add(bm);
    }

    public synchronized Bitmap poll() {
        return frames.poll();
    }

    /** A pooled bitmap of the orientation asked for, or null. */
    public synchronized Bitmap poll(boolean landscape) {
        for (Iterator<Bitmap> it = pool.iterator(); it.hasNext(); ) {
            Bitmap bm = it.next();
            if ((bm.getWidth() > bm.getHeight()) == landscape) {
                it.remove();
                return bm;
            }
        }
        return null;
    }

    public synchronized boolean hasReusable(boolean landscape) {
        for (Bitmap bm : pool) {
            if ((bm.getWidth() > bm.getHeight()) == landscape) return true;
        }
        return false;
    }

    public synchronized void allocate(int width, int height, Bitmap.Config config) {
        if (pool.size() + frames.size() < n) {
            pool.add(Bitmap.createBitmap(width, height, config));
        }
    }

    /** Takes a drawn bitmap back into the pool (recycled when the pool is full). */
    public synchronized void recycle(Bitmap bm) {
        if (pool.size() < n) {
            pool.add(bm);
        } else {
            bm.recycle();
        }
    }

    public synchronized void clear() {
        for (Bitmap bm : frames) bm.recycle();
        for (Bitmap bm : pool) bm.recycle();
        frames.clear();
        pool.clear();
    }
}

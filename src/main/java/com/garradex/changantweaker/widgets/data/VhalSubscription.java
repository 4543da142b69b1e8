/*
 * Cancel handle for one VHAL property subscription. Under the holder's lock it unsubscribes from
 * the connected service, or drops the pending entry if no service is connected yet.
 */
package com.garradex.changantweaker.widgets.data;

import java.util.ArrayList;

import net.fennora.vhal.IVhalService;

public final class VhalSubscription implements Subscription {

    public final DownloadRequest holder;
    public final String property;
    public final int areaId;
    public final VhalCallback callback;
    public final PendingSubscription listener;

    public VhalSubscription(DownloadRequest holder, String property, int areaId, VhalCallback callback, PendingSubscription listener) {
        this.holder = holder;
        this.property = property;
        this.areaId = areaId;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public void cancel() {
        Object lock = this.holder.lock;
        // Holding holder.lock keeps the null check and the chosen branch consistent with other
        // code that synchronizes on the same lock.
        synchronized (lock) {
            IVhalService service = (IVhalService) this.holder.service;
            if (service != null) {
                try {
                    // Any Throwable from unsubscribe is swallowed, so a failing unsubscribe does
                    // not escape cancel.
                    service.unsubscribe(this.property, this.areaId, this.callback);
                } catch (Throwable th) {
                }
            } else {
                // Сервис ещё не подключён: убираем отложенную подписку
                ((ArrayList) this.holder.pending).remove(this.listener);
            }
        }
    }
}

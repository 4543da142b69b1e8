/*
 * Cancels a group of subscriptions together by calling cancel on each one in list order.
 */
package com.garradex.changantweaker.widgets.data;

import java.util.ArrayList;
import java.util.Iterator;

public final class CompositeCancellable implements Subscription {

    public final ArrayList<Subscription> cancellables;

    public CompositeCancellable(ArrayList<Subscription> list) {
        // The caller's list is kept as it is, so later changes to it affect what cancel reaches.
        this.cancellables = list;
    }

    @Override
    public void cancel() {
        Iterator<Subscription> iter = this.cancellables.iterator();
        while (iter.hasNext()) {
            iter.next().cancel();
        }
    }
}

/*
 * ThreadFactory that leaves thread creation and setup to IpStockProbeHandler.createProbeThread.
 */
package com.garradex.changantweaker.clouds;

import java.util.concurrent.ThreadFactory;

public final class ProbeThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable runnable) {
        return IpStockProbeHandler.createProbeThread(runnable);
    }
}

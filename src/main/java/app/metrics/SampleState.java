package app.metrics;

import java.util.ArrayDeque;

import app.sysfs.SystemFiles;
import kotlin.jvm.functions.Function0;

/**
 * Sampling state of the load widgets: where the system files are, how RAM use is sampled, the last
 * CPU time snapshot and its time, the recent CPU temperatures and the resolved thermal zone.
 */
public final class SampleState {

    public final SystemFiles source;
    public final Function0<Integer> ramSampler;
    public final TempHistory tempHistory = new TempHistory();
    public CpuTimes lastCpu;
    public long lastCpuTime;
    public boolean zoneResolved;
    public String thermalZonePath;

    public SampleState(final SystemFiles source, final Function0<Integer> ramSampler) {
        this.source = source;
        this.ramSampler = ramSampler;
    }

    /** The last CPU temperatures, oldest first. */
    public static final class TempHistory {
        public final ArrayDeque<Float> samples = new ArrayDeque<>();
    }
}

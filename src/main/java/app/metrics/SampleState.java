package app.metrics;

import dalrovo.DalroVoLibrary;

import app.prefs.PrefsHolder;

import app.action.ActionCallback;

/**
 * Per-source monitor state: the last CPU time snapshot, the time of the last update,
 * the formatted label and a ready flag.
 */
public final class SampleState {
    public final DalroVoLibrary provider;
    public final ActionCallback listener;
    public final PrefsHolder samples;
    public CpuTimes cpuTimes;
    public long lastUpdate;
    public String label;
    public boolean ready;

    public SampleState(final DalroVoLibrary provider, final ActionCallback listener) {
        this.provider = provider;
        this.listener = listener;
        this.samples = new PrefsHolder(3);
    }
}

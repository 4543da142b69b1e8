/*
 * Runnable that sends a back key for a stored package name through AutostartLauncher.
 */
package com.garradex.changantweaker.autostart;

/**
 * Задача для AutostartLauncher; действие выбирается по режиму.
 */
public final class LaunchRunnable implements Runnable {

    public final String packageName;
    public final int mode;

    public LaunchRunnable(String packageName, int mode) {
        this.packageName = packageName;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Mode 0 and every other mode make the same sendBackKey call, so the mode does not change
        // behaviour.
        switch (mode) {
            case 0 -> AutostartLauncher.INSTANCE.sendBackKey(packageName);
            default -> AutostartLauncher.INSTANCE.sendBackKey(packageName);
        }
    }
}

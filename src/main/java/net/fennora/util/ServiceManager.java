/*
 * Holds the application the mirror app's services are started from.
 */
package net.fennora.util;

import android.app.Application;

public class ServiceManager {
    private static final ServiceManager instance = new ServiceManager();
    private Application application;

    public static ServiceManager getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }
}

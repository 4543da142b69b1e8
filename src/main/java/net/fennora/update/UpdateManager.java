/*
 * The mirror app's update manager, one for the process; the update remind screens take it when
 * they open.
 */
package net.fennora.update;

public class UpdateManager {
    private static UpdateManager instance;

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }
}

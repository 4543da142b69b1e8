/*
 * Start of the main app (not a test; surefire skips it): mvn -q test -Dtest=AppLauncher
 * -Dsurefire.failIfNoSpecifiedTests=false [-Dtap=id1,id2,...] [-Dwait=seconds]. Under Robolectric, in MyApp, it starts
 * the manifest's launcher activity (ui.MainActivity), taps the views named by -Dtap (id names; "button1"/"button2" are
 * a dialog's positive/negative button, "menu:<id>" an options-menu item, "back" presses Back) and prints each screen as
 * a tree of views with their texts.
 */
package com.garradex.changantweaker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import net.fennora.MirrorLauncher;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@Config(application = MyApp.class)
public class AppLauncher extends MirrorLauncher {

    @Test
    @Override
    public void run() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = null;
        for (ResolveInfo ri : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            if (ri.activityInfo.name.startsWith("com.garradex.")) name = ri.activityInfo.name;
        }
        open(main.setClassName(RuntimeEnvironment.getApplication(), name));
        settle(2);
        for (String id : System.getProperty("tap", "").split(",")) {
            if (id.isEmpty()) continue;
            tap(id.trim());
            if (!settle(2)) print();
        }
        int wait = Integer.getInteger("wait", 0);
        if (wait > 0 && !settle(wait)) print();
    }

    @Override
    protected void tap(String idName) {
        if (!idName.startsWith("menu:")) {
            super.tap(idName);
            return;
        }
        System.out.println("== tap " + idName);
        shadowOf(current).clickMenuItem(current.getResources().getIdentifier(idName.substring(5), "id", current.getPackageName()));
    }
}

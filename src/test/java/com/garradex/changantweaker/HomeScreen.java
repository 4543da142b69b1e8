/*
 * The home screen's part of AppLauncher (not a test). Taps: "widgets" adds one widget of each widget provider in the
 * manifest at its provider info's default size, as a launcher does, and runs what Android runs for them (the feeder
 * service they start, the VHAL service it binds; AppLauncher runs the power service stand-in for the reboot widget);
 * "vhal:mode=test" and "vhal:<name>[@<area>]=<value>" send vhal.test.TestControlReceiver its command (cmd mode/set);
 * "widget:<provider simple name>[:<view id name>]" clicks that widget's view (by default its first clickable one).
 * After each it prints each widget's views applied from its RemoteViews: texts, content descriptions and, for a
 * picture, the texts drawn on it (HomeScreenWidgetsTest.TextCanvas writes them into the bitmap's description).
 */
package com.garradex.changantweaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Looper;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;

import com.garradex.changantweaker.vhal.service.VhalService;
import com.garradex.changantweaker.vhal.test.TestControlReceiver;
import com.garradex.changantweaker.widgets.service.WidgetFeederService;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fennora.MirrorLauncher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

final class HomeScreen {
    private static final Map<Integer, String> placed = new LinkedHashMap<>();
    private static ServiceController<WidgetFeederService> feeder;
    private static Activity shownOver;

    /** Runs a home-screen tap over the activity in front; false when the tap is none. */
    static boolean tap(String tap, Activity current) {
        shownOver = tap.equals("widgets") || tap.startsWith("vhal:") || tap.startsWith("widget:") ? current : null;
        if (shownOver == null) return false;
        System.out.println("== tap " + tap);
        Application app = RuntimeEnvironment.getApplication();
        String[] parts = tap.split("[:=]", 3);
        if (tap.equals("widgets")) {
            place(app);
        } else if (parts[0].equals("vhal")) {
            Intent command = new Intent().setClass(app, TestControlReceiver.class);
            if (parts[1].equals("mode")) command.putExtra("cmd", "mode").putExtra("value", parts[2]);
            else command.putExtra("cmd", "set").putExtra("data", "{\"" + parts[1] + "\": " + parts[2] + "}");
            app.sendBroadcast(command);
        } else {
            Integer id = placed.entrySet().stream().filter(e -> e.getValue().equals(parts[1])).map(Map.Entry::getKey).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("no widget " + parts[1]));
            View root = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
            View v = parts.length > 2 ? root.findViewById(app.getResources().getIdentifier(parts[2], "id", app.getPackageName())) : clickable(root);
            v.performClick();
        }
        deliver(app);
        return true;
    }

    /** Adds a widget of each provider at its default size and has it updated, as the launcher does. */
    private static void place(Application app) {
        // Android binds the VHAL service on the feeder's request.
        VhalService vhal = Robolectric.buildService(VhalService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VhalService.class), vhal.getBinder());
        try {
            Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName());
            for (ResolveInfo ri : app.getPackageManager().queryBroadcastReceivers(update, PackageManager.GET_META_DATA)) {
                int info = ri.activityInfo.metaData == null ? 0 : ri.activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
                if (info == 0) continue;
                android.content.res.XmlResourceParser xml = app.getResources().getXml(info);
                while (xml.next() != org.xmlpull.v1.XmlPullParser.START_TAG) { }
                TypedArray size = app.getResources().obtainAttributes(Xml.asAttributeSet(xml), new int[]{android.R.attr.minWidth, android.R.attr.minHeight});
                float density = app.getResources().getDisplayMetrics().density;
                Bundle options = new Bundle();
                options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, Math.round(size.getDimension(0, 0) / density));
                options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, Math.round(size.getDimension(1, 0) / density));
                size.recycle();
                int id = placed.size() + 1;
                ComponentName provider = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
                AppWidgetManager.getInstance(app).bindAppWidgetIdIfAllowed(id, provider, options);
                placed.put(id, Class.forName(provider.getClassName()).getSimpleName());
                // Handed to the provider alone, as Android does (Robolectric would hand it to every provider).
                ((BroadcastReceiver) Class.forName(provider.getClassName()).getDeclaredConstructor().newInstance()).onReceive(app,
                        new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
                System.out.println("== added " + placed.get(id) + " at " + options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
                        + "x" + options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT) + " dp");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what the taps posted and the services they started: the feeder once, later starts as its commands. */
    private static void deliver(Application app) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (service.getComponent() == null || !service.getComponent().getClassName().equals(WidgetFeederService.class.getName())) continue; // the bound VHAL service
            if (feeder == null) feeder = Robolectric.buildService(WidgetFeederService.class, service).create();
            feeder.withIntent(service).startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = clickable(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Prints each widget when the home screen is in front of the given activity; false when it is not. */
    static boolean print(Activity current) {
        if (shownOver == null || shownOver != current) return false;
        AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        System.out.println("== home screen");
        placed.forEach((id, name) -> {
            System.out.println("widget " + name);
            MirrorLauncher.print(shadowOf(widgets).getViewFor(id), "  ");
        });
        return true;
    }
}

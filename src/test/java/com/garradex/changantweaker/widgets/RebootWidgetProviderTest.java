package com.garradex.changantweaker.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.beltenor.serversdk.server.SvrMngProxy;
import com.garradex.changantweaker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import beltenor.PowerServiceStandIn;
import beltenor.SvrRegistryStandIn;

@RunWith(RobolectricTestRunner.class)
public class RebootWidgetProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    private SvrRegistryStandIn registry;
    private int widgetId;

    @Before
    public void setUp() {
        registry = SvrRegistryStandIn.start();
        widgetId = widgets.createWidget(RebootWidgetProvider.class, R.layout.widget_button_circle);
    }

    @After
    public void tearDown() {
        registry.serverDied(PowerServiceStandIn.NAME);
    }

    private View tap() {
        widgets.getViewFor(widgetId).findViewById(R.id.widget_button_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return widgets.getViewFor(widgetId);
    }

    @Test
    public void secondTapWithinFiveSecondsRebootsThroughThePowerService() {
        PowerServiceStandIn power = new PowerServiceStandIn();
        SvrMngProxy.getInstance().addServer(PowerServiceStandIn.NAME, power);

        View armed = tap();
        assertEquals(View.VISIBLE, armed.findViewById(R.id.img_icon).getVisibility());
        assertEquals(View.GONE, armed.findViewById(R.id.img_bg_idle).getVisibility());
        assertTrue(power.rebootReasons.isEmpty());

        View idle = tap();
        assertEquals(List.of("Перезагрузка через SDK"), power.rebootReasons);
        assertEquals(View.VISIBLE, idle.findViewById(R.id.img_bg_idle).getVisibility());
        assertEquals(View.GONE, idle.findViewById(R.id.img_icon).getVisibility());
    }

    @Test
    public void withoutThePowerServiceTheSecondTapShowsTheToast() {
        tap();
        tap();
        assertEquals(app.getString(R.string.reboot_power_service_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAlarmDisarmsAfterFiveSecondsSoTheNextTapOnlyArms() {
        PowerServiceStandIn power = new PowerServiceStandIn();
        SvrMngProxy.getInstance().addServer(PowerServiceStandIn.NAME, power);
        tap();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm disarm = alarms.peekNextScheduledAlarm();
        assertNotNull(disarm);
        assertEquals(SystemClock.elapsedRealtime() + 5000, disarm.getTriggerAtMs());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        alarms.fireAlarm(disarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, widgets.getViewFor(widgetId).findViewById(R.id.img_icon).getVisibility());

        assertEquals(View.VISIBLE, tap().findViewById(R.id.img_icon).getVisibility());
        assertTrue(power.rebootReasons.isEmpty());
    }
}

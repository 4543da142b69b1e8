package com.beltenor.serversdk.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beltenor.serversdk.server.SvrMngProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import beltenor.PowerServiceStandIn;
import beltenor.SvrRegistryStandIn;

@RunWith(RobolectricTestRunner.class)
public class PowerProxyTest {
    private final List<String> events = new ArrayList<>();
    private final PowerCallBack powerCallBack = new PowerCallBack() {
        @Override public void onACCStateChange(int accState) { events.add("acc " + accState); }
        @Override public void onEssentialTaskReq() { events.add("essential"); }
        @Override public void onPowerStateChanage(int powerState) { events.add("power " + powerState); }
        @Override public void onScreenSignalChange(int nSignal, int nSingalParam) { events.add("signal " + nSignal); }
        @Override public void onSleeping() { events.add("sleeping"); }
    };
    private final ScreenStateCallBack screenCallBack = screenState -> events.add("welcome " + screenState);
    private SvrRegistryStandIn registry;

    @Before
    public void setUp() {
        registry = SvrRegistryStandIn.start();
    }

    @After
    public void tearDown() {
        PowerProxy.getInstance().unregisterPowerCallBack(powerCallBack);
        PowerProxy.getInstance().unregisterScreenStateCallBack(screenCallBack);
        registry.serverDied(PowerServiceStandIn.NAME);
    }

    private PowerServiceStandIn startPowerService() {
        PowerServiceStandIn power = new PowerServiceStandIn();
        SvrMngProxy.getInstance().addServer(PowerServiceStandIn.NAME, power);
        return power;
    }

    @Test
    public void rebootAndSleepRequestsReachThePowerService() {
        PowerServiceStandIn power = startPowerService();

        PowerProxy.getInstance().reboot("Перезагрузка через SDK");
        PowerProxy.getInstance().setEssentialTaskState("com.garradex.changantweaker", 1);
        PowerProxy.getInstance().setWorkingCompleted("com.garradex.changantweaker", 1);

        assertEquals(List.of("Перезагрузка через SDK"), power.rebootReasons);
        assertEquals(Integer.valueOf(1), power.essentialTaskStates.get("com.garradex.changantweaker"));
        assertEquals(Integer.valueOf(1), power.workingCompleted.get("com.garradex.changantweaker"));
    }

    @Test
    public void withoutThePowerServiceCallsFallBack() {
        PowerServiceStandIn power = startPowerService();
        registry.serverDied(PowerServiceStandIn.NAME);

        assertNull(PowerProxy.getInstance().getInterface());
        assertEquals(-1, PowerProxy.getInstance().getACCState());
        PowerProxy.getInstance().reboot("r");
        assertTrue(power.rebootReasons.isEmpty());
    }

    @Test
    public void callbacksGetServiceEventsOnTheMainLooper() throws Exception {
        PowerServiceStandIn power = startPowerService();
        PowerProxy.getInstance().registerPowerCallBack(powerCallBack);
        PowerProxy.getInstance().registerScreenStateCallBack(screenCallBack);

        power.changeAccState(2);
        power.changeWelcomeScreen(1);
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("acc 2", "welcome 1"), events);
        assertEquals(2, PowerProxy.getInstance().getACCState());
    }

    @Test
    public void callbacksAreRegisteredAgainWhenTheServiceComesBack() throws Exception {
        startPowerService();
        registry.serverDied(PowerServiceStandIn.NAME);
        PowerProxy.getInstance().registerPowerCallBack(powerCallBack);
        PowerProxy.getInstance().registerScreenStateCallBack(screenCallBack);

        PowerServiceStandIn restarted = startPowerService();
        restarted.changeAccState(1);
        restarted.changeWelcomeScreen(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("acc 1", "welcome 0"), events);
    }
}

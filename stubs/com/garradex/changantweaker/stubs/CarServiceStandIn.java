/*
 * Stands in for the head unit's car service (package com.android.car, which android.car.Car binds through the action
 * "android.car.ICar") and its car audio service ("audio", ICarAudio): it answers the calls that the Car and
 * CarAudioManager of android-all make for the volume of a group (getCarService, getGroupMaxVolume, getGroupVolume,
 * setGroupVolume) and keeps the volume each group is set to. install(app) makes it bindable under Robolectric and
 * declares the automotive feature that Car.createCar asks for.
 */
package com.garradex.changantweaker.stubs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;

import org.robolectric.Shadows;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CarServiceStandIn extends Binder {
    /** The transaction codes of ICar.getCarService and of ICarAudio's volume calls (package-private in their stubs). */
    private static final int GET_CAR_SERVICE = 12, SET_GROUP_VOLUME = 2, GET_GROUP_MAX_VOLUME = 3, GET_GROUP_VOLUME = 5;
    /** The head unit's volume steps. */
    public static final int MAX_VOLUME = 39;

    /** Volume of each "zone/group". */
    public final Map<String, Integer> volumes = new ConcurrentHashMap<>();

    private final Binder audio = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            if (code != SET_GROUP_VOLUME && code != GET_GROUP_MAX_VOLUME && code != GET_GROUP_VOLUME) return false;
            data.enforceInterface("android.car.media.ICarAudio");
            String group = data.readInt() + "/" + data.readInt();
            if (code == SET_GROUP_VOLUME) volumes.put(group, data.readInt());
            reply.writeNoException();
            if (code == GET_GROUP_MAX_VOLUME) reply.writeInt(MAX_VOLUME);
            if (code == GET_GROUP_VOLUME) reply.writeInt(volumes.getOrDefault(group, 0));
            return true;
        }
    };

    public static CarServiceStandIn install(Application app) {
        CarServiceStandIn service = new CarServiceStandIn();
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.type.automotive", true);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("android.car.ICar").setPackage("com.android.car"),
                new ComponentName("com.android.car", "com.android.car.CarService"), service);
        return service;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code != GET_CAR_SERVICE) return false;
        data.enforceInterface("android.car.ICar");
        String name = data.readString();
        reply.writeNoException();
        reply.writeStrongBinder("audio".equals(name) ? audio : null);
        return true;
    }
}

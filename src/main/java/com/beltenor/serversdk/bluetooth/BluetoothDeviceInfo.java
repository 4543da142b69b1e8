/*
 * Holds one Bluetooth device's fields (name, address, type, two alias strings, battery level, bond
 * state, three access-permission values and an iap state) and carries them across process
 * boundaries as a Parcelable. The Parcel constructor and writeToParcel form a pair that must read
 * and write the same eleven fields in the same order. CREATOR is the entry point Android uses to
 * rebuild instances on the receiving side. The getters and setters do no checking of their own.
 */
package com.beltenor.serversdk.bluetooth;

import android.os.Parcel;
import android.os.Parcelable;

public class BluetoothDeviceInfo implements Parcelable {

    /**
     * Starts as an empty string only for objects built with the no-argument constructor; the
     * Parcel constructor overwrites it, and a null written on the sending side comes back as null.
     */
    private String name = "";
    private String address = "";
    private int type;
    private String alias;
    private String aliasName;
    private int batteryLevel;
    private int bondState;
    private int phonebookAccessPermission;
    private int messageAccessPermission;
    private int simAccessPermission;
    private int iapState;

    /**
     * Leaves every int field at 0 and alias and aliasName at null, so a bare instance cannot tell
     * a real zero value from one that was never set.
     */
    public BluetoothDeviceInfo() {
    }

    /**
     * Reads fields strictly in the sequence writeToParcel wrote them, because a Parcel carries no
     * field names. Adding, removing or reordering a field on one side shifts every later read; for
     * example, an extra writeInt after type would make alias read bytes that were written as an
     * int.
     */
    public BluetoothDeviceInfo(Parcel in) {
        name = in.readString();
        address = in.readString();
        type = in.readInt();
        alias = in.readString();
        aliasName = in.readString();
        batteryLevel = in.readInt();
        bondState = in.readInt();
        phonebookAccessPermission = in.readInt();
        messageAccessPermission = in.readInt();
        simAccessPermission = in.readInt();
        iapState = in.readInt();
    }

    /**
     * Used by Parcel readers to rebuild instances; newArray only allocates, so every slot in the
     * returned array is null.
     */
    public static final Creator<BluetoothDeviceInfo> CREATOR = new Creator<BluetoothDeviceInfo>() {
        @Override
        public BluetoothDeviceInfo createFromParcel(Parcel in) {
            return new BluetoothDeviceInfo(in);
        }

        @Override
        public BluetoothDeviceInfo[] newArray(int size) {
            return new BluetoothDeviceInfo[size];
        }
    };

    public String getAddress() {
        return address;
    }


    public String getAlias() {
        return alias;
    }


    public String getAliasName() {
        return aliasName;
    }


    public int getBatteryLevel() {
        return batteryLevel;
    }

    public int getBondState() {
        return bondState;
    }


    public int getIapState() {
        return iapState;
    }

    public int getMessageAccessPermission() {
        return messageAccessPermission;
    }


    public String getName() {
        return name;
    }

    public int getPhonebookAccessPermission() {
        return phonebookAccessPermission;
    }

    public int getSimAccessPermission() {
        return simAccessPermission;
    }

    /**
     * 蓝牙设备类型
     */
    public int getType() {
        return type;
    }


    public void setAddress(String address) {
        this.address = address;
    }


    public void setAlias(String alias) {
        this.alias = alias;
    }


    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }


    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setBondState(int bondState) {
        this.bondState = bondState;
    }


    public void setIapState(int iapState) {
        this.iapState = iapState;
    }

    public void setMessageAccessPermission(int messageAccessPermission) {
        this.messageAccessPermission = messageAccessPermission;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setPhonebookAccessPermission(int phonebookAccessPermission) {
        this.phonebookAccessPermission = phonebookAccessPermission;
    }

    public void setSimAccessPermission(int simAccessPermission) {
        this.simAccessPermission = simAccessPermission;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 0 declares that the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored, and every field is written unconditionally; string fields may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeInt(type);
        dest.writeString(alias);
        dest.writeString(aliasName);
        dest.writeInt(batteryLevel);
        dest.writeInt(bondState);
        dest.writeInt(phonebookAccessPermission);
        dest.writeInt(messageAccessPermission);
        dest.writeInt(simAccessPermission);
        dest.writeInt(iapState);
    }
}

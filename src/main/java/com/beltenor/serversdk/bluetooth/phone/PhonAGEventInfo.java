/*
 * A Parcelable bundle of phone-side status values: network status, battery level, subscriber info,
 * operator name, roaming, signal strength and a manufacturer id. The values are filled through
 * setters and sent across Binder. writeToParcel and the Parcel constructor move six of these
 * fields and must keep the same order.
 */
package com.beltenor.serversdk.bluetooth.phone;

import android.os.Parcel;
import android.os.Parcelable;

//电话AG事件数据包
public class PhonAGEventInfo implements Parcelable {
    /**
     * Parcel readers use this to rebuild an instance through the Parcel constructor and to
     * allocate arrays of the right type.
     */
    public final static Creator<PhonAGEventInfo> CREATOR = new Creator<PhonAGEventInfo>() {

        @Override
        public PhonAGEventInfo createFromParcel(Parcel parcel) {
            return new PhonAGEventInfo(parcel);
        }

        @Override
        public PhonAGEventInfo[] newArray(int i) {
            return new PhonAGEventInfo[i];
        }
    };
    /**
     * These defaults apply to objects built with the no-arg constructor. The Parcel constructor
     * overwrites the six fields it reads.
     */
    private int network_status = 0;
    private int battery_level = 0;
    private String subscriber_info = " ";
    private String operator_name = " ";
    private int network_roaming = 0;
    private int network_singnal_strength = 0;
    //设备厂商的唯一Id
    private String device_manufacturer_id = " ";

    public PhonAGEventInfo() {
    }

    /**
     * Reads int, int, string, string, int, int in exactly the order writeToParcel writes them.
     * Reordering or adding a field on only one side shifts every later read onto the wrong value.
     */
    public PhonAGEventInfo(Parcel parcel) {
        this.network_status = parcel.readInt();
        this.battery_level = parcel.readInt();
        this.subscriber_info = parcel.readString();
        this.operator_name = parcel.readString();
        this.network_roaming = parcel.readInt();
        this.network_singnal_strength = parcel.readInt();
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getBattery_level() {
        return this.battery_level;
    }

    public String getDevice_manufacturer_id() {
        return this.device_manufacturer_id;
    }

    public int getNetwork_roaming() {
        return this.network_roaming;
    }

    public int getNetwork_singnal_strength() {
        return this.network_singnal_strength;
    }

    public int getNetwork_status() {
        return this.network_status;
    }

    public String getOperator_name() {
        return this.operator_name;
    }

    public String getSubscriber_info() {
        return this.subscriber_info;
    }

    public void setBattery_level(int battery_level) {
        this.battery_level = battery_level;
    }

    public void setDevice_manufacturer_id(String device_manufacturer_id) {
        this.device_manufacturer_id = device_manufacturer_id;
    }

    public void setNetwork_roaming(int network_roaming) {
        this.network_roaming = network_roaming;
    }

    public void setNetwork_singnal_strength(int network_singnal_strength) {
        this.network_singnal_strength = network_singnal_strength;
    }

    public void setNetwork_status(int network_status) {
        this.network_status = network_status;
    }

    public void setOperator_name(String operator_name) {
        this.operator_name = operator_name;
    }

    public void setSubscriber_info(String subscriber_info) {
        this.subscriber_info = subscriber_info;
    }

    /**
     * A string set to null through a setter is written as null, and readString on the other side
     * gives null back. Any field added here must also be read at the same position in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.network_status);
        parcel.writeInt(this.battery_level);
        parcel.writeString(this.subscriber_info);
        parcel.writeString(this.operator_name);
        parcel.writeInt(this.network_roaming);
        parcel.writeInt(this.network_singnal_strength);
    }
}

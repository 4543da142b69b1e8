/*
 * Carries four integer diagnostic values (status, reason, total and fixed) across process
 * boundaries through Android's Parcel. Each field starts at -1 and keeps that value until a setter
 * runs or a parcel supplies one. writeToParcel and the Parcel constructor must handle the fields
 * in the same order.
 */
package com.beltenor.serversdk.tbox;

import android.os.Parcel;
import android.os.Parcelable;

public class TboxDiagnosticInfo implements Parcelable {
    private int status = -1;
    private int reason = -1;
    private int total = -1;
    private int fixed = -1;

    /**
     * Parcelable requires this static field; the framework calls createFromParcel to rebuild an
     * instance and newArray to make typed arrays of the given size.
     */
    public static final Creator<TboxDiagnosticInfo> CREATOR = new Creator<TboxDiagnosticInfo>() {
        @Override
        public TboxDiagnosticInfo createFromParcel(Parcel source) {
            return new TboxDiagnosticInfo(source);
        }

        @Override
        public TboxDiagnosticInfo[] newArray(int size) {
            return new TboxDiagnosticInfo[size];
        }
    };

    public TboxDiagnosticInfo() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order status, reason, total, fixed must match the read order in the Parcel
        // constructor, or values land in the wrong fields.
        dest.writeInt(this.status);
        dest.writeInt(this.reason);
        dest.writeInt(this.total);
        dest.writeInt(this.fixed);
    }

    public TboxDiagnosticInfo(Parcel in) {
        this.status = in.readInt();
        this.reason = in.readInt();
        this.total = in.readInt();
        this.fixed = in.readInt();
    }

    public int getFixed() {
        return fixed;
    }

    public int getReason() {
        return reason;
    }

    public int getStatus() {
        return status;
    }

    public int getTotal() {
        return total;
    }

    public void setFixed(int fixed) {
        this.fixed = fixed;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "TboxDiagnosticInfo{" +
                "status=" + status +
                ", reason=" + reason +
                ", total=" + total +
                ", fixed=" + fixed +
                '}';
    }
}

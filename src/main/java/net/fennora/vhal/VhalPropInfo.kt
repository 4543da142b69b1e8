/*
 * Carries a name, type, access, area ids with their labels, tier and delivery through an Android
 * Parcel as a Parcelable. writeToParcel and the Parcel constructor form a pair that must handle
 * fields in exactly the same order, or every later field is misread. CREATOR is the hook Android
 * calls to rebuild instances and their arrays.
 */
package net.fennora.vhal

import android.os.Parcel
import android.os.Parcelable

/**
 * Vehicle HAL property configuration info.
 */
data class VhalPropInfo(
    val name: String,
    val type: Int,
    val access: Int,
    val areaIds: IntArray,
    val areaLabels: Array<String>,
    val tier: String,
    val delivery: String
) :  Parcelable {
    /**
     * A null string read back becomes "" for name, "free" for tier and "poll" for delivery, and
     * null arrays become empty ones.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.createIntArray() ?: intArrayOf(),
        parcel.createStringArray() ?: emptyArray(),
        parcel.readString() ?: "free",
        parcel.readString() ?: "poll"
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(type)
        dest.writeInt(access)
        dest.writeIntArray(areaIds)
        dest.writeStringArray(areaLabels)
        dest.writeString(tier)
        dest.writeString(delivery)
    }

    companion object CREATOR : Parcelable.Creator<VhalPropInfo> {
        override fun createFromParcel(parcel: Parcel): VhalPropInfo {
            return VhalPropInfo(parcel)
        }

        override fun newArray(size: Int): Array<VhalPropInfo?> {
            return arrayOfNulls(size)
        }
    }
}

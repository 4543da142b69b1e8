/*
 * Holds a status code, a type and payloads as an int, a float, a boolean and an int array, and
 * moves them through a Parcel field by field. CREATOR rebuilds the object, so the read order must
 * stay matched to the write order.
 */
package net.fennora.vhal

import android.os.Parcel
import android.os.Parcelable

data class VhalValue(
    val statusCode: Int,
    val type: Int,
    val intValue: Int,
    val floatValue: Float = 0f,
    val boolValue: Boolean = false,
    val intArray: IntArray = intArrayOf()
) : Parcelable {
    /**
     * The boolean is read as an int, so any nonzero value becomes true, and a null array becomes
     * empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readFloat(),
        parcel.readInt() != 0,
        parcel.createIntArray() ?: intArrayOf()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(statusCode)
        dest.writeInt(type)
        dest.writeInt(intValue)
        dest.writeFloat(floatValue)
        // The boolean is written as 1 for true and 0 for false, because it goes into the Parcel as
        // an int.
        dest.writeInt(if (boolValue) 1 else 0)
        dest.writeIntArray(intArray)
    }

    companion object CREATOR : Parcelable.Creator<VhalValue> {
        override fun createFromParcel(parcel: Parcel): VhalValue {
            return VhalValue(parcel)
        }

        override fun newArray(size: Int): Array<VhalValue?> {
            return arrayOfNulls(size)
        }
    }
}

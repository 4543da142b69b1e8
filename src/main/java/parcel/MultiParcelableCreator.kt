/*
 * Rebuilds one of several parcelable types from a Parcel, choosing the type by the kind given at
 * construction; any kind other than 0 to 5 falls through to the badge-state branch. Each branch
 * reads fields in a fixed order that must match how the writer wrote them, because a Parcel
 * carries no field names and one misaligned read shifts every later value. newArray uses the same
 * kind mapping, so the framework gets arrays of the matching element type.
 */
package parcel

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.os.ResultReceiver
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.versionedparcelable.ParcelImpl
import com.google.android.material.badge.BadgeState
import com.google.android.material.internal.ParcelableSparseBooleanArray
import com.google.android.material.internal.ParcelableSparseIntArray
import callback.CallbackConstants
import callback.IResultCallback
import callback.ResultCallbackProxy
import java.util.Locale

/** Parcelable creator for several types, chosen by [kind]. */
class MultiParcelableCreator(val kind: Int) : Parcelable.Creator<Any> {
    override fun createFromParcel(source: Parcel): Any =
        when (kind) {
            0 -> ParcelImpl(source)
            1 -> {
                // The result code comes first, then an int flag: nonzero means an Intent follows,
                // and zero leaves data null.
                val resultCode = source.readInt()
                val data: Intent? = if (source.readInt() != 0) Intent.CREATOR.createFromParcel(source) else null
                ActivityResult(resultCode, data)
            }
            2 -> {
                // The sender is required, and the !! assertion throws NullPointerException if the
                // parcel held null here; the fill-in Intent may be null.
                val intentSender: IntentSender = source.readParcelable(IntentSender::class.java.classLoader)!!
                val fillInIntent: Intent? = source.readParcelable(Intent::class.java.classLoader)
                val flagsMask = source.readInt()
                val flagsValues = source.readInt()
                IntentSenderRequest(intentSender, fillInIntent, flagsMask, flagsValues)
            }
            3 -> {
                val receiver = ResultReceiver()
                // A null binder leaves the receiver with no callback at all.
                val binder = source.readStrongBinder()
                // The value is not used; reading it initialises CallbackConstants.
                @Suppress("UNUSED_VARIABLE")
                val code = CallbackConstants.CODE
                var callback: IResultCallback? = null
                if (binder != null) {
                    // When the binder lives in this process, queryLocalInterface returns the
                    // callback object itself, which is used directly; otherwise the binder is
                    // wrapped in a ResultCallbackProxy that holds it as its remote.
                    val iInterface = binder.queryLocalInterface(IResultCallback.DESCRIPTOR)
                    callback =
                        if (iInterface != null && iInterface is IResultCallback) {
                            iInterface
                        } else {
                            ResultCallbackProxy().also { it.remote = binder }
                        }
                }
                receiver.mReceiver = callback
                receiver
            }
            4 -> {
                // The layout is a count, then a key array and a value array of that length. For
                // example, size 2 with keys [3, 7] and values [true, false] maps 3 to true and 7
                // to false. A negative count makes the IntArray allocation throw.
                val size = source.readInt()
                val sparseBooleanArray = ParcelableSparseBooleanArray(size)
                val keys = IntArray(size)
                val values = BooleanArray(size)
                source.readIntArray(keys)
                source.readBooleanArray(values)
                for (index in 0 until size) {
                    sparseBooleanArray.put(keys[index], values[index])
                }
                sparseBooleanArray
            }
            5 -> {
                // This uses the same count, keys, values layout as the boolean case, with int
                // values instead.
                val size = source.readInt()
                val sparseIntArray = ParcelableSparseIntArray(size)
                val keys = IntArray(size)
                val values = IntArray(size)
                source.readIntArray(keys)
                source.readIntArray(values)
                for (index in 0 until size) {
                    sparseIntArray.put(keys[index], values[index])
                }
                sparseIntArray
            }
            else -> {
                // Defaults are set first, and the reads below then overwrite these same fields, so
                // every value that remains comes from the parcel.
                val state = BadgeState.State(0)
                state.i = 255
                state.k = -2
                state.l = -2
                state.m = -2
                state.t = true
                state.a = source.readInt()
                // Nullable Integer fields travel as Serializable so that null survives the round
                // trip; a stored value that is not an Integer fails the cast with
                // ClassCastException.
                state.b = source.readSerializable() as Int?
                state.c = source.readSerializable() as Int?
                state.d = source.readSerializable() as Int?
                state.e = source.readSerializable() as Int?
                state.f = source.readSerializable() as Int?
                state.g = source.readSerializable() as Int?
                state.h = source.readSerializable() as Int?
                state.i = source.readInt()
                state.j = source.readString()
                state.k = source.readInt()
                state.l = source.readInt()
                state.m = source.readInt()
                state.o = source.readString()
                state.p = source.readString()
                state.q = source.readInt()
                // Reading continues strictly in the writer's order, ending with two Boolean flags
                // and a Locale that are also sent as Serializable.
                state.s = source.readSerializable() as Int?
                state.u = source.readSerializable() as Int?
                state.v = source.readSerializable() as Int?
                state.w = source.readSerializable() as Int?
                state.x = source.readSerializable() as Int?
                state.y = source.readSerializable() as Int?
                state.z = source.readSerializable() as Int?
                state.C = source.readSerializable() as Int?
                state.A = source.readSerializable() as Int?
                state.B = source.readSerializable() as Int?
                state.t = source.readSerializable() as Boolean?
                state.n = source.readSerializable() as Locale?
                state.D = source.readSerializable() as Boolean?
                state
            }
        }

    /**
     * Each element-typed array is cast to Array<Any?>. On the JVM this cast succeeds, but later
     * storing an element of a different type throws ArrayStoreException.
     */
    override fun newArray(size: Int): Array<Any?> =
        when (kind) {
            0 -> arrayOfNulls<ParcelImpl>(size) as Array<Any?>
            1 -> arrayOfNulls<ActivityResult>(size) as Array<Any?>
            2 -> arrayOfNulls<IntentSenderRequest>(size) as Array<Any?>
            3 -> arrayOfNulls<ResultReceiver>(size) as Array<Any?>
            4 -> arrayOfNulls<ParcelableSparseBooleanArray>(size) as Array<Any?>
            5 -> arrayOfNulls<ParcelableSparseIntArray>(size) as Array<Any?>
            else -> arrayOfNulls<BadgeState.State>(size) as Array<Any?>
        }
}

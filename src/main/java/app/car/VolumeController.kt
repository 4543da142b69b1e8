/*
 * Controls the car's audio group volume and head-unit mute through the Car API. Setup starts a
 * dedicated handler thread and connects to the car service. applyOperation then queues each
 * request as a VolumeTask on that thread and blocks the caller until the task reports back or five
 * seconds pass. setVolume and setMute do the work on the handler thread, and setMute keeps the
 * pre-mute volume in shared preferences.
 */
package app.car

import android.car.Car
import android.car.media.CarAudioManager
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import com.garradex.changantweaker.data.model.VolumeOperation
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref.BooleanRef

class VolumeController(val context: Context) {
    var audioManager: CarAudioManager? = null
    var car: Car? = null
    /**
     * This class only reads connected and audioManager; the init block passes this instance to
     * CarServiceConnection.
     */
    var connected: Boolean = false
    /** Run once, when the car audio service connects (the boot receiver's items). */
    var onConnected: Runnable? = null
    /**
     * Every operation posted by applyOperation runs on this one looper thread, so volume changes
     * are serialised in posting order.
     */
    val handler: Handler

    init {
        val handlerThread = HandlerThread("VolumeControllerThread")
        handlerThread.start()
        this.handler = Handler(handlerThread.getLooper())
        val serviceCallback = CarServiceConnection(1, this)
        try {
            this.car = Car.createCar(context, serviceCallback)
            val car2 = this.car
            // A failure in createCar or connect is swallowed, which leaves connected false, so
            // applyOperation returns false from then on.
            car2?.connect()
        } catch (e: Exception) {
            e.message
        }
    }

    /**
     * Returns false at once when not connected or when no audio manager is held, without posting
     * anything.
     */
    fun applyOperation(operation: VolumeOperation, volumeStep: Int): Boolean {
        if (!this.connected || this.audioManager == null) {
            return false
        }
        operation.displayName
        // The task writes its result into this shared ref and then counts down the latch, which
        // makes the write visible here after await returns.
        val booleanRef = BooleanRef()
        val latch = CountDownLatch(1)
        val runnable: Runnable =
            VolumeTask(booleanRef, operation, this, volumeStep, latch)
        this.handler.post(runnable)
        return try {
            // The return value of await is ignored, so on a timeout the ref's current value is
            // returned, which is false unless the task has already set it.
            latch.await(5L, TimeUnit.SECONDS)
            booleanRef.element
        } catch (e: InterruptedException) {
            false
        }
    }

    /**
     * Clamps the step to the group's maximum, falling back to 22 when no manager is held. For
     * example, with a maximum of 22, a step of 30 becomes 22 and a step of -3 becomes 0.
     */
    fun setVolume(volumeStep: Int): Boolean {
        return try {
            val audioManager = this.audioManager
            val maxVolume = audioManager?.getGroupMaxVolume(1) ?: 22
            val volume = volumeStep.coerceIn(0, maxVolume)
            val audioManager2 = this.audioManager
            audioManager2?.setGroupVolume(1, volume, 1)
            val audioManager3 = this.audioManager
            audioManager3?.getGroupVolume(1)
            true
        } catch (e: SecurityException) {
            e.message
            false
        } catch (e2: Exception) {
            e2.message
            false
        }
    }

    fun setMute(mute: Boolean): Boolean {
        return try {
            val audioManager = this.audioManager
            // Calls setHUMute by reflection; when that method is missing or the call throws, the
            // preference-based fallback below is used.
            audioManager?.let { it.javaClass.getMethod("setHUMute", Boolean::class.javaPrimitiveType).invoke(it, mute) }
            true
        } catch (e: Exception) {
            e.message
            try {
                // Muting saves the current group volume (0 when there is no manager) and then sets
                // the volume to 0.
                val applied = if (mute) {
                    val audioManager2 = this.audioManager
                    val currentVolume = audioManager2?.getGroupVolume(1) ?: 0
                    this.context.getSharedPreferences("volume_controller_prefs", 0)
                        .edit()
                        .putInt("last_volume_before_mute", currentVolume)
                        .apply()
                    setVolume(0)
                } else {
                    // Unmuting restores the saved volume, or 10 if nothing was saved, clamped
                    // again by setVolume.
                    val volume = this.context.getSharedPreferences(
                        "volume_controller_prefs",
                        0
                    ).getInt("last_volume_before_mute", 10)
                    setVolume(volume)
                }
                applied
            } catch (e2: Exception) {
                e2.message
                false
            }
        }
    }

    companion object {
        @Volatile
        var instance: VolumeController? = null

        /**
         * Double-checked locking on the volatile field creates only one controller, and it is
         * built from the application context.
         */
        fun getInstance(context: Context): VolumeController =
            instance ?: synchronized(this) { instance ?: VolumeController(context.applicationContext).also { instance = it } }
    }
}

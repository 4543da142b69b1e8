package app.car

import android.car.Car
import android.car.media.CarAudioManager
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

/**
 * Connection to the car service; [kind] 1 is the VolumeController's: once connected it takes the car audio manager
 * and marks the controller connected (running its onConnected), and drops both when the service goes away.
 */
class CarServiceConnection(val kind: Int, val owner: Any) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        val controller = owner as VolumeController
        try {
            controller.audioManager = controller.car?.getCarManager(Car.AUDIO_SERVICE) as? CarAudioManager
            controller.connected = controller.audioManager != null
            controller.onConnected?.run()
            controller.onConnected = null
        } catch (e: Exception) {
            e.message
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        val controller = owner as VolumeController
        controller.connected = false
        controller.audioManager = null
    }
}

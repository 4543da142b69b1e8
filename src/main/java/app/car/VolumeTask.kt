/*
 * Performs one volume request on VolumeController's handler thread and hands the outcome back to
 * the thread waiting in applyOperation. The operation's ordinal selects the action, so the order
 * of VolumeOperation's entries decides the behaviour. The result is written into the shared
 * BooleanRef before the latch is released.
 */
package app.car

import com.garradex.changantweaker.data.model.VolumeOperation
import java.util.concurrent.CountDownLatch
import kotlin.NoWhenBranchMatchedException
import kotlin.jvm.internal.Ref.BooleanRef

class VolumeTask(
    val result: BooleanRef,
    val operation: VolumeOperation,
    val controller: VolumeController,
    val volumeStep: Int,
    val latch: CountDownLatch,
) : Runnable {
    override fun run() {
        val result = this.result
        val operation = this.operation
        val controller = this.controller
        val latch = this.latch
        // Ordinal 0 sets an absolute step, 1 raises and 2 lowers the current volume by the step, 3
        // mutes and 4 unmutes.
        when (operation.ordinal) {
            0 -> {
                result.element = controller.setVolume(volumeStep)
            }

            1 -> {
                try {
                    val audioManager = controller.audioManager
                    // Despite the name, this is the current group volume. For example, at volume
                    // 10 with a step of 3 the target is 13, and setVolume then clamps it to the
                    // maximum.
                    val maxVolume = audioManager?.getGroupVolume(1) ?: 0
                    result.element = controller.setVolume(maxVolume + volumeStep)
                } catch (e: Exception) {
                    e.message
                }
            }

            2 -> {
                try {
                    val audioManager2 = controller.audioManager
                    val maxVolume2 = audioManager2?.getGroupVolume(1) ?: 0
                    // For example, at volume 2 with a step of 5 the target is -3, which setVolume
                    // clamps to 0.
                    result.element = controller.setVolume(maxVolume2 - volumeStep)
                } catch (e2: Exception) {
                    e2.message
                }
            }

            3 -> {
                result.element = controller.setMute(true)
            }

            4 -> {
                result.element = controller.setMute(false)
            }

            else -> throw NoWhenBranchMatchedException()
        }
        // This must be the last step, so the waiting caller only reads the result after it is set.
        latch.countDown()
    }
}

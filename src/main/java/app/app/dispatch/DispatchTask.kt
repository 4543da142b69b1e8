package app.dispatch

import com.garradex.changantweaker.ui.MainActivity
import com.garradex.changantweaker.ui.PagerAdapter

/** Оборота поверх `Runnable`, которая передает вызов в реальный обработчик/тип; поле `kind`
 *  описывает способ диспатча.
 *  Built: kinds 2 (PagerAdapter refresh) and 5 (storage refresh). Kind 1 (MediaSessionService tick) and 6 (older
 *  WidgetFeederService tick, never constructed) wait for those services; kinds 3, 4, 7, 8 and the rest were R8-merged
 *  library runnables (AutoScrollHelper, TextInputLayout, BottomSheet settling, coroutines, okhttp TaskRunner). */
class DispatchTask(
    val kind: Int,
    val target: Any,
) : Runnable {
    override fun run() {
        when (kind) {
            2 -> {
                val pa = target as PagerAdapter
                pa.refreshPending = false
                pa.refresh()
            }

            5 -> {
                // Сведения о хранилище обновляются раз в 5 с.
                val a = target as MainActivity
                a.populateStorageInfo()
                a.mainHandler.postDelayed(this, 5000)
            }

        }
    }
}

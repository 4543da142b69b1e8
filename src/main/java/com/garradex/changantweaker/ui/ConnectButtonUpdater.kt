package com.garradex.changantweaker.ui

/**
 * Shows the connect result: `isError` is what showStatusMessage is given, true after the states came in
 * (message null), false with the error text; the status line and the connect button take its colour.
 */
class ConnectButtonUpdater(
    private val activity: MainActivity,
    private val isError: Boolean,
    private val message: String?
) : Runnable {

    override fun run() {
        val connected = isError && message == null
        activity.tvStatus.text = message ?: if (connected) "Подключено" else ""
        activity.tvStatus.setTextColor(activity.getColor(if (connected) 2131034899 else 2131034883))
        activity.btnConnect.setBackgroundColor(activity.getColor(if (connected) 2131034899 else 2131034147))
        if (!connected) {
            activity.isConnecting = false
            activity.countdownTimer?.cancel()
            activity.btnConnect.isEnabled = true
        }
    }
}

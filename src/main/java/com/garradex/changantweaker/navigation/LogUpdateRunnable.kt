/*
 * Appends a message to the log of a ScriptLogDialog, shows the whole log again in its text view,
 * and then posts a scroll to the bottom.
 */
package com.garradex.changantweaker.navigation

// mode 0 — добавляет сообщение с новой строки, иначе — в конец текущей строки
class LogUpdateRunnable(
    val owner: ScriptLogDialog,
    val message: String,
    val mode: Int
) : Runnable {
    override fun run() {
        when(mode){
            0 -> {
                owner.log.append("\n").append(message)
                owner.logView?.text = owner.log.toString()
                // Posting through scrollView delays the scroll until the new text is laid out.
                // Mode 0 uses step 1 and other modes use step 5; both scroll down.
                owner.scrollView?.post(DialogUpdateRunnable(owner, 1))
            }
            else -> {
                owner.log.append(message)
                owner.logView?.text = owner.log.toString()
                owner.scrollView?.post(DialogUpdateRunnable(owner, 5))
            }
        }
    }
}

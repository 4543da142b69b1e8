package com.garradex.changantweaker.ui

import android.view.View
import com.garradex.changantweaker.clouds.ModExecutor

/**
 * Click handler of MainActivity's buttons. kind 0: connect (btnConnect, 2131296362); 2: logs (2131296365), the
 * script log dialog (navigation.ScriptLogDialog) that ModExecutor writes.
 * Kinds 1 (TSP factory, 2131296371: launched over ADB, results in MainActivityLaunchTspFactoryClosure1x1/1x2, but the
 * command is not in the code), 3 (2131296358), 4 (client id, 2131296778) and 5 (clear connection cache, 2131296370)
 * are not told by the code that is left.
 */
class ClickActionListener(private val activity: MainActivity, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> UiActionRunnable(0, activity).run()
            2 -> ModExecutor.showScriptLog()
        }
    }
}

package com.garradex.changantweaker.ui

import android.view.View

/**
 * Click handler of MainActivity's buttons. kind 0: connect (btnConnect, 2131296362).
 * Kinds 1 (TSP factory, 2131296371), 2 (logs, 2131296365), 3 (2131296358), 4 (client id, 2131296778) and
 * 5 (clear connection cache, 2131296370) are not told by the code that is left; they wait for the connect issue.
 */
class ClickActionListener(private val activity: MainActivity, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> UiActionRunnable(0, activity).run()
        }
    }
}

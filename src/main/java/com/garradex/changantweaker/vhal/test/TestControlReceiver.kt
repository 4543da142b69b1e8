package com.garradex.changantweaker.vhal.test

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.garradex.changantweaker.vhal.registry.PropertyRegistry

/**
 * Broadcast control for the test feed.
 *
 * Static plumbing by necessity: the receiver is instantiated by the
 * framework with no constructor args, so its state and registry are
 * bound from outside.
 *
 * Commands (extra `cmd`):
 *   mode  — extra `value`: "test" switches to test mode, anything else to real
 *   set   — extra `data`: JSON object of `name[@area]` → value
 *   dump
 */
class TestControlReceiver : BroadcastReceiver() {
    companion object {
        @Volatile private var state: TestStreamState? = null
        @Volatile private var registry: PropertyRegistry? = null
        internal fun bind(state: TestStreamState, registry: PropertyRegistry) {
            this.state = state
            this.registry = registry
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val state = state ?: return  // not bound yet
        val registry = registry ?: return
        when (intent.getStringExtra("cmd")) {
            "mode" -> {
                val v = intent.getStringExtra("value")
                val switchTest = when (v) {
                    "test" -> true
                    "real" -> false
                    else -> false
                }
                state.mode = if (switchTest) TestMode.TEST else TestMode.REAL
                if (!switchTest) state.clear()
            }
            "set" -> {
                val data = intent.getStringExtra("data") ?: return
                val values = TestCommandParser.parseData(data, registry) { }
                state.applySignals(values)
            }
            "dump" -> {
                val mode = state.mode
                val snapshot = state.snapshot().mapValues { it.value.intValue }
            }
        }
    }
}

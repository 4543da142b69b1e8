package com.garradex.changantweaker.widgets.data

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import net.fennora.vhal.IVhalService

/**
 * ServiceConnection that stores the bound [IVhalService] in the shared state
 * and replays the pending subscriptions on it.
 */
internal class VhalServiceConnection(
	private val state: DownloadRequest,
) : ServiceConnection {

	override fun onServiceConnected(name: ComponentName, binder: IBinder) {
		val remote = IVhalService.Stub.asInterface(binder)
		synchronized(state.lock) {
			state.service = remote
			for (pending in state.pending) {
				runCatching {
					remote.subscribe(pending.name, pending.area, pending.callback)
				}
			}
		}
	}

	override fun onServiceDisconnected(name: ComponentName) {
		synchronized(state.lock) { state.service = null }
	}
}

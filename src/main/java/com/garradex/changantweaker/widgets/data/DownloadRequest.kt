package com.garradex.changantweaker.widgets.data

import android.content.Context
import android.content.Intent
import com.garradex.changantweaker.vhal.service.VhalService
import net.fennora.vhal.IVhalService
import net.fennora.vhal.VhalValue

/**
 * The widgets' client of [VhalService]: binds it, subscribes by name and area (kept in [pending] and
 * replayed when the service (re)connects), reads and writes.
 */
class DownloadRequest(private val context: Context) : VhalConnection {
    @JvmField val lock = Any()
    @JvmField var service: IVhalService? = null
    @JvmField internal val pending = ArrayList<PendingSubscription>()
    private val connection = VhalServiceConnection(this)

    init {
        context.bindService(Intent(context, VhalService::class.java), connection, Context.BIND_AUTO_CREATE)
    }

    override fun subscribe(
        name: String,
        area: Int,
        onChange: (statusCode: Int, intValue: Int, floatValue: Float) -> Unit,
        onError: (areaId: Int) -> Unit,
    ): VhalSubscription {
        val callback = VhalCallback(onChange, onError)
        val entry = PendingSubscription(name, area, callback)
        synchronized(lock) {
            pending.add(entry)
            service?.let { runCatching { it.subscribe(name, area, callback) } }
        }
        return VhalSubscription(this, name, area, callback, entry)
    }

    /** Current value, or null while the service is not bound or the call fails. */
    fun read(name: String, area: Int): VhalValue? {
        val remote = synchronized(lock) { service } ?: return null
        return runCatching { remote.read(name, area) }.getOrNull()
    }

    /** Writes an int value; returns the service's status, or null while unbound. */
    fun writeInt(name: String, area: Int, value: Int): Int? {
        val remote = synchronized(lock) { service } ?: return null
        return runCatching { remote.write(name, area, VhalValue(0, 0, value)) }.getOrNull()
    }

    fun closeVhal() {
        synchronized(lock) {
            service = null
            pending.clear()
        }
        runCatching { context.unbindService(connection) }
    }
}

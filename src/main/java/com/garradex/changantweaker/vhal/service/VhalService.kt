package com.garradex.changantweaker.vhal.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.garradex.changantweaker.vhal.engine.VhalEngine
import com.garradex.changantweaker.vhal.registry.PropertyRegistry
import com.garradex.changantweaker.vhal.stream.ChangeListener
import com.garradex.changantweaker.vhal.stream.PropertyStream
import com.garradex.changantweaker.vhal.stream.StreamMode
import com.garradex.changantweaker.vhal.test.TestCarGateway
import com.garradex.changantweaker.vhal.test.TestControlReceiver
import com.garradex.changantweaker.vhal.test.TestNativeStream
import com.garradex.changantweaker.vhal.test.TestStreamState
import app.gateway.RealCarGateway
import app.accessibility.PrefsHolder
import app.store.CommandRouter

/**
 * VHAL service.
 *
 * Hosts two engines:
 *   - [VhalEngine] : snapshot path.
 *   - [PropertyStream] : continuous property stream.
 * Clients register callbacks for both through [VhalServiceBinder].
 */
class VhalService : Service() {
    /** VhalEngine (snapshot path). */
    lateinit var engine: VhalEngine
    /** PropertyStream (continuous property stream). */
    lateinit var streamSource: PropertyStream
    /** CommandRouter over both engines. */
    lateinit var router: CommandRouter

    @Volatile
    var running = false

    var thread: Thread? = null

    /** Per-client binder → its engine-path subscriptions. */
    val subscriptions = HashMap<IBinder, PropertyMapHolder>()
    /** (client binder, (name, cfgId)) → stream-path listener. */
    val streamSubscriptions = HashMap<Pair<IBinder, Pair<String, Int>>, ChangeListener>()
    /** Death recipients linked to client binders. */
    val deathRecipients = HashMap<IBinder, IBinder.DeathRecipient>()

    val binder = VhalServiceBinder(this)

    override fun onBind(intent: Intent): IBinder = binder

    override fun onCreate() {
        super.onCreate()

        // ---- Property registry ----
        val registryJson = assets.open("vhal_registry.json").bufferedReader().use { it.readText() }
        val registry = PropertyRegistry.fromJson(registryJson)

        val simState = TestStreamState()
        // Expose this instance's simulation state and registry to the test receiver.
        TestControlReceiver.bind(simState, registry)

        // ---- Engine A: snapshot engine ----
        val gateway = TestCarGateway(
            binderHolder = RealCarGateway(applicationContext),
            state = simState,
            registry = registry,
            onWarn = {},
        )
        engine = VhalEngine(
            vhalClient = gateway,
            registry = registry,
            propertyLookup = PrefsHolder(5, registry),
        )

        // ---- Engine B: PropertyStream (continuous property stream) ----
        val rawStream = TestNativeStream(
            StreamMode.instance,
            simState,
            registry,
        )
        // Codec profile and parameters come from the sync settings; both must be present.
        streamSource = PropertyStream(rawStream, registry) {
            val sp = getSharedPreferences("sync_config_prefs", Context.MODE_PRIVATE)
            val profile = sp.getString("codec_profile", null)
            val params = sp.getString("codec_params", null)
            if (profile != null && params != null) profile to params else null
        }

        // ---- Router over both engines ----
        router = CommandRouter(engine, streamSource, registry)

        running = true
        thread = Thread(ServiceEngine(this, gateway)).apply { start() }

        router.collectCatalog().size
    }

    override fun onDestroy() {
        running = false
        thread?.interrupt()
        synchronized(subscriptions) {
            for ((_, client) in subscriptions) {
                for ((key, listener) in client.listeners) engine.unsubscribe(key.first, key.second, listener)
            }
            subscriptions.clear()
        }
        synchronized(streamSubscriptions) {
            for ((key, cb) in streamSubscriptions) streamSource.unsubscribe(key.second.first, key.second.second, cb)
            streamSubscriptions.clear()
        }
        synchronized(deathRecipients) {
            for ((b, d) in deathRecipients) {
                try {
                    b.unlinkToDeath(d, 0)
                } catch (t: Throwable) {
                    t.toString()
                }
            }
            deathRecipients.clear()
        }
        super.onDestroy()
    }

    /** Links a death recipient to the client binder once. */
    fun safeLink(binder: IBinder) {
        synchronized(deathRecipients) {
            deathRecipients.getOrPut(binder) {
                BinderDeathListener(this, binder).also { binder.linkToDeath(it, 0) }
            }
        }
    }

    /**
     * Releases the client binder's death recipient once it has no
     * subscriptions left on either path.
     */
    fun unregisterDeathRecipient(b: IBinder) {
        if (!hasSubscriptions(b)) {
            val d = synchronized(deathRecipients) { deathRecipients.remove(b) }
            if (d != null) {
                try {
                    b.unlinkToDeath(d, 0)
                } catch (t: Throwable) {
                    t.toString()
                }
                // A subscription may have been added concurrently; keep the client linked.
                if (hasSubscriptions(b)) {
                    try {
                        safeLink(b)
                    } catch (t: Throwable) {
                        t.toString()
                    }
                }
            }
        }
    }

    /** Whether the client binder still has a subscription on either path. */
    private fun hasSubscriptions(b: IBinder): Boolean =
        synchronized(subscriptions) { subscriptions.containsKey(b) } ||
            synchronized(streamSubscriptions) { streamSubscriptions.keys.any { it.first == b } }
}

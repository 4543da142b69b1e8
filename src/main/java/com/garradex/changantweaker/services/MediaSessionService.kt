package com.garradex.changantweaker.services

import android.content.ComponentName
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.service.notification.NotificationListenerService
import app.media.MediaSessionCallback
import app.media.MediaSessionListener

/**
 * The app's notification listener: under its name the app may see and drive the active media sessions (the media
 * items of AutostartLauncher). While the system has it bound it follows the active sessions and their playback
 * (the app.media helpers) and keeps the playing one as the active controller.
 */
class MediaSessionService : NotificationListenerService() {
    @JvmField
    val tag = "MediaSessionService"
    val controllers = LinkedHashMap<String, MediaController>()
    var activeController: MediaController? = null
    private val sessionListener = MediaSessionListener(this)
    private val callback = MediaSessionCallback(this)

    override fun onListenerConnected() {
        val manager = getSystemService(MediaSessionManager::class.java)
        val component = ComponentName(this, MediaSessionService::class.java)
        manager.addOnActiveSessionsChangedListener(sessionListener, component)
        updateActiveSessions(manager.getActiveSessions(component))
    }

    override fun onListenerDisconnected() {
        getSystemService(MediaSessionManager::class.java).removeOnActiveSessionsChangedListener(sessionListener)
        updateActiveSessions(emptyList())
    }

    fun updateActiveSessions(active: List<MediaController>) {
        controllers.values.forEach { it.unregisterCallback(callback) }
        controllers.clear()
        active.forEach {
            controllers[it.packageName] = it
            it.registerCallback(callback)
        }
        updateMediaInfo()
    }

    fun updateMediaInfo() {
        activeController = controllers.values.firstOrNull { it.playbackState?.state == PlaybackState.STATE_PLAYING }
            ?: controllers.values.firstOrNull()
    }
}

/*
 * Forwards changes in the set of active media sessions to MediaSessionService, replacing a null
 * list with an empty one before calling updateActiveSessions.
 */
package app.media

import android.media.session.MediaController
import android.media.session.MediaSessionManager
import com.garradex.changantweaker.services.MediaSessionService

class MediaSessionListener(val service: MediaSessionService) : MediaSessionManager.OnActiveSessionsChangedListener {
    override fun onActiveSessionsChanged(controllers: List<MediaController>?) {
        val activeControllers = controllers ?: emptyList()
        activeControllers.size
        service.updateActiveSessions(activeControllers)
    }
}

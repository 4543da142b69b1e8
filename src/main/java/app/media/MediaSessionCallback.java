/*
 * Relays media controller notifications to the service given at construction: every metadata or
 * playback state change ends in exactly one call to its updateMediaInfo.
 */
package app.media;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;

import com.garradex.changantweaker.services.MediaSessionService;

public final class MediaSessionCallback extends MediaController.Callback {
    public final MediaSessionService service;

    public MediaSessionCallback(MediaSessionService service) {
        this.service = service;
    }

    @Override
    public final void onMetadataChanged(MediaMetadata metadata) {
        MediaSessionService service = this.service;
        String tag = service.tag;
        if (metadata != null) {
            metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
        }
        // Runs even when metadata is null, so the service refreshes on every notification whatever
        // its contents.
        service.updateMediaInfo();
    }

    @Override
    public final void onPlaybackStateChanged(PlaybackState state) {
        MediaSessionService service = this.service;
        String tag = service.tag;
        if (state != null) {
            state.getState();
        }
        // Runs even when state is null, so a cleared playback state still triggers a refresh.
        service.updateMediaInfo();
    }
}

/*
 * Base of the media fragments that play what the phone pushes to the renderer: the mirror screens
 * drive it (play, pause, resume, stop, seek, volume, cover data) from the connect manager's reports,
 * and a subclass keeps the manager as syncClient to tell the phone its position and play state.
 */
package net.fennora.mirror;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import net.fennora.connect.IOSConnectManager;

public abstract class VideoViewFragment extends Fragment {
    /** The connect manager; the phone learns the player's start, position, pause and resume through it. */
    protected IOSConnectManager syncClient;

    public abstract void setSource(Uri uri);

    public abstract void startPlayback();

    public abstract void pausePlayback();

    public abstract void stopPlayback();

    public abstract void seek(int position);

    public abstract void setThumbnail(byte[] content);

    public void setConnectManager(IOSConnectManager manager) {
        syncClient = manager;
    }

    public void setVideoUri(Uri uri) {
        setSource(uri);
    }

    /** Loads the URI; playback starts once the player is prepared. */
    public void play(Uri uri) {
        setSource(uri);
    }

    public void play() {
        startPlayback();
    }

    public void resume() {
        startPlayback();
    }

    public void pause() {
        pausePlayback();
    }

    public void stop() {
        stopPlayback();
    }

    /** The phone's volume, 0 to 100, on the music stream. */
    public void setVolume(int volume) {
        AudioManager audio = (AudioManager) requireContext().getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume * max / 100)), 0);
    }

    /** Cover art of the item playing. */
    public void feedData(byte[] data) {
        setThumbnail(data);
    }

    /** Cover art of the item playing, as the Wi-Fi screen hands it on. */
    public void sendControl(byte[] data) {
        setThumbnail(data);
    }
}

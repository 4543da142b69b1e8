/*
 * Read-only view of a radio or music player's current state: media type, play or pause status,
 * progress and duration, track text, lyric and artwork URIs, repeat mode and an intent that opens
 * the player.
 */
package com.jallatec.sdk.media;

import android.app.PendingIntent;
import android.net.Uri;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IPlaybackInfo {

    /**
     * Source-retention markers with no members are not kept in class files, so they name the
     * expected constant set without enforcing it.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface MediaType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface PlaybackStatus {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface PlayType {
    }


    int MEDIA_TYPE_RADIO = 1;
    int MEDIA_TYPE_MUSIC = 2;

    int PLAYBACK_STATUS_PAUSED = 0;
    int PLAYBACK_STATUS_PLAYING = 1;

    //循环播放
    int PLAY_TYPE_LOOPER = 0;
    //单曲播放
    int PLAY_TYPE_SINGLE = 1;
    //随机播放
    int PLAY_TYPE_SHUFFLE = 2;

    @MediaType
    int getMediaType();

    @PlaybackStatus
    int getPlaybackStatus();

    long getProgress();

    long getDuration();

    String getArtist();

    String getTitle();

    Uri getLyric();

    Uri getArtwork();

    Uri getNextArtwork();

    Uri getPreviousArtwork();

    String getLyricContent();

    @PlayType
    int getPlayType();

    PendingIntent getLaunchIntent();
}

/*
 * Lets a news player report only whether it is paused (0) or playing (1).
 */
package com.jallatec.sdk.mediacenter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface INewsPlaybackInfo {

    @Retention(RetentionPolicy.SOURCE)
    @interface PlaybackStatus {
    }

    int PLAYBACK_STATUS_PAUSED = 0;
    int PLAYBACK_STATUS_PLAYING = 1;

    @PlaybackStatus
    int getPlaybackStatus();
}

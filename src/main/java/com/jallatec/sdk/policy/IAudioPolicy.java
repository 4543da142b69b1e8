/*
 * Audio and microphone policy: maps a function name such as FUNCTION_TTS to an audio stream type
 * and arbitrates the mic among requesters typed by the REQUEST_TYPE_ constants. A requester gives
 * requestMic an IMicResourceCallback and hands the same callback to releaseMic, which pairs the
 * two calls.
 */
package com.jallatec.sdk.policy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IAudioPolicy {

    int REQUEST_TYPE_SYSTEM = 1;
    int REQUEST_TYPE_CALL = 2;
    int REQUEST_TYPE_RECORD = 3;

    @interface MicRequestType {}

    /**
     * Get the audio stream type for the given function.
     *
     * @param function The function or the requester required the audio stream.
     * @return The audio stream type.
     */
    int getAudioStreamTypeForFunction(@AudioFunction String function);

    /**
     * Request the mic resource.
     *
     * @param requestType The type of the requester.
     * @param callback    The callback.
     */
    boolean requestMic(@MicRequestType int requestType, IMicResourceCallback callback);

    /**
     * Release the mic resource.
     *
     * @param callback The callback.
     */
    boolean releaseMic(IMicResourceCallback callback);

    String FUNCTION_TTS = "TTS";
    String FUNCTION_BLUETOOTH_HFP = "BLUETOOTH_HFP";
    String FUNCTION_AUDIO_ASSISTANT = "AUDIO_ASSISTANT";
    String FUNCTION_RADIO_FM = "RADIO_FM";
    String FUNCTION_RADIO_AM = "RADIO_AM";
    String FUNCTION_NAVIGATION_GUIDE = "NAVIGATION_GUIDE";
    String FUNCTION_NAVIGATION_TURN_HINT = "NAVIGATION_TURN_HINT";

    /**
     * SOURCE retention drops this marker at compile time, so it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface AudioFunction {}
}

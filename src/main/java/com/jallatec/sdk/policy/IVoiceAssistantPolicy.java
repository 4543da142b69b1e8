/*
 * Reports which wake-up word is active, as one of the WAKE_ID_ constants 1 to 8, and the volume
 * used for the TTS reference PCM.
 */
package com.jallatec.sdk.policy;

public interface IVoiceAssistantPolicy {

    int WAKE_ID_BO_YUE = 1;
    int WAKE_ID_DI_HAO = 2;
    int WAKE_ID_YUAN_JING = 3;
    int WAKE_ID_LYNKCO = 4;
    int WAKE_ID_ELISE = 5;
    int WAKE_ID_SHUAI_GE = 6;
    int WAKE_ID_BO_RUI = 7;
    int WAKE_ID_XIAO_KA = 8;

    /**
     * Marks getWakeID's result as one of the WAKE_ID_ values without enforcing it.
     */
    @interface WakeID {}

    /**
     * Get the ID of the wake-up word.
     *
     * @return the ID of the wake-up word.
     */
    @WakeID
    int getWakeID();

    /**
     * Get the volume for the reference PCM of the TTS.
     *
     * @return the volume for the reference PCM.
     */
    int getTTSPCMVolume();

}

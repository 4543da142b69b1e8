package com.beltenor.serversdk.interactive.ai;

/**
 * Description: constant
 */
public class DoubleAIConstant {

    /**
     * Smart statement start
     */
    public static int AI_SMART_STATUS_START = 1;

    /**
     * Intelligent statement ends
     */
    public static int AI_SMART_STATUS_END = AI_SMART_STATUS_START + 1;

    /**
     * Voice initial status
     */
    public static int AI_VOICE_INIT_STATUS = 0;

    /**
     * Speech listening
     */
    public static int AI_VOICE_LISTENING_STATUS = AI_VOICE_INIT_STATUS + 1;

    /**
     * The end of speech
     */
    public static int AI_VOICE_FINISH_STATUS = AI_VOICE_LISTENING_STATUS + 1;
}

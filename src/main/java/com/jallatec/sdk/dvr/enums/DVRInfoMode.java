/*
 * The DVR mode each info object reports (see info.BaseModeInfo).
 */
package com.jallatec.sdk.dvr.enums;

public enum DVRInfoMode {
    COMMAND_MODE,
    FILE_EDITOR_MODE,
    FILE_EXPLORE_MODE,
    FILE_PLAY_MODE,
    SDCARD_MODE,
    SETTING_MODE
}

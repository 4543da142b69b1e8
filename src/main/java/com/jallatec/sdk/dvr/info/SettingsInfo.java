/*
 * Holds DVR settings in setting mode: parking watch, G-sensor, recording duration and resolution,
 * watermark and audio flags, firmware versions, and update and factory-restore status. Several
 * values exist both as a raw byte and as an enum, and nothing here keeps them in step. copyFrom
 * lets one instance take over another's core settings, and toString prints nearly the same subset
 * for logging.
 */
package com.jallatec.sdk.dvr.info;

import com.jallatec.sdk.dvr.enums.DVRConstants;
import com.jallatec.sdk.dvr.enums.DVRInfoMode;

public class SettingsInfo extends BaseModeInfo {
    public boolean isParkWatching;
    public byte mGSensorMode;
    public DVRConstants.DVRGSensorLevel mGSensorLevel;
    public byte mVideoRecordDuration;
    public DVRConstants.DVRVideoRecordDuration mVideoRecDuration;
    public boolean isVideoPhotoSigned;       //摄影摄像水印
    public boolean isVideoRecAudioOn;       //录音锁定状态
    public String mDvrVersion;
    public String mMCUVersion;
    public String mDSPVersion;
    public DVRConstants.UpdateStatus mUpdateStatus;
    public DVRConstants.DVRVideoRecordResolution mVideoRecResolution;
    public byte mSDCardStatus;

    public DVRConstants.RestoreFactoryStatus mRestoreFactoryStatus;

    public String updateMCUVersion;
    public String updateDSPVersion;

    public boolean isUpdating;
    public boolean updateEnable;

    public SettingsInfo() {
        super(DVRInfoMode.SETTING_MODE);
    }

    /**
     * Copies only the basic settings and the DVR version; resolution, MCU and DSP versions, update
     * versions, update and restore status and the updating flags keep their current values. A null
     * info throws NullPointerException, and strings and enums are shared by reference.
     */
    public void copyFrom(SettingsInfo info) {
        this.isParkWatching = info.isParkWatching;
        this.mGSensorMode = info.mGSensorMode;
        this.mGSensorLevel = info.mGSensorLevel;
        this.mVideoRecordDuration = info.mVideoRecordDuration;
        this.mVideoRecDuration = info.mVideoRecDuration;
        this.isVideoPhotoSigned = info.isVideoPhotoSigned;
        this.isVideoRecAudioOn = info.isVideoRecAudioOn;
        this.mSDCardStatus = info.mSDCardStatus;
        this.mDvrVersion = info.mDvrVersion;
    }

    @Override
    public String toString() {
        // Prints the copyFrom subset except mVideoRecDuration, with a line break and tab before
        // the audio flag.
        StringBuilder infoStr = new StringBuilder();
        infoStr.append("SettingsInfo:{");
        infoStr.append("isParkWatching:").append(isParkWatching);
        infoStr.append(",mGSensorMode:").append(mGSensorMode);
        infoStr.append(",mGSensorLevel:").append(mGSensorLevel);
        infoStr.append(",mVideoRecordDuration:").append(mVideoRecordDuration);
        infoStr.append(",isVideoPhotoSigned:").append(isVideoPhotoSigned);
        infoStr.append("\n");
        infoStr.append("\t,isVideoRecAudioOn:").append(isVideoRecAudioOn);
        infoStr.append(",mSDCardStatus:").append(mSDCardStatus);
        infoStr.append(",mDvrVersion:").append(mDvrVersion);
        infoStr.append("}");
        return infoStr.toString();
    }
}

/*
 * Carries SD card state in SD-card mode as a raw status byte plus separate enums for card status,
 * format status and mLongHornSDCardStatus, none of which are tied to the byte here.
 */
package com.jallatec.sdk.dvr.info;

import com.jallatec.sdk.dvr.enums.DVRConstants;
import com.jallatec.sdk.dvr.enums.DVRInfoMode;

public class SDCardInfo extends BaseModeInfo {
    public byte mStatus;

    public DVRConstants.SDCardStatus mCardStatus;

    public DVRConstants.SDCardFormatStatus mSDcardFormatStatus;

    public DVRConstants.LongHornSDCardStatus mLongHornSDCardStatus;

    public SDCardInfo() {
        super(DVRInfoMode.SDCARD_MODE);
    }

    @Override
    public String toString() {
        // Only the raw status byte is printed; the three enum fields are left out.
        StringBuilder infoStr = new StringBuilder();
        infoStr.append("SDCardInfo{");
        infoStr.append("mStatus=").append(mStatus);
        infoStr.append("}");
        return infoStr.toString();
    }

}

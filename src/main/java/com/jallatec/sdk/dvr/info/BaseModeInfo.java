/*
 * Common base that tags each info object with the DVR mode it reports.
 */
package com.jallatec.sdk.dvr.info;

import com.jallatec.sdk.dvr.enums.DVRInfoMode;

public class BaseModeInfo {
    public DVRInfoMode mInfoMode;

    public BaseModeInfo(DVRInfoMode mode) {
        this.mInfoMode = mode;
    }
}

/*
 * Answers whether one seat belt is locked; the argument is one of the four _SAFE_BELT constants,
 * numbered 1 to 4.
 */
package com.jallatec.sdk.vehicle.dashboard;

public interface ISafeBeltInfo {

    int LF_SAFE_BELT = 1;
    int LR_SAFE_BELT = 2;
    int RF_SAFE_BELT = 3;
    int RR_SAFE_BELT = 4;

    /**
     * get result whether the safe belt is locked
     * @param safeBelt safe belt type
     * @return true means it is locked, false means it is not locked
     */
    boolean isSafeBeltLocked(int safeBelt);
}

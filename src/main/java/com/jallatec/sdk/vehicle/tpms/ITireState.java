/*
 * Read-only state of one tire: pressure as a float, temperature as a whole int, and two flags for
 * a pressure warning and a quick leak. Each call returns a single value, so separate calls may not
 * come from the same reading.
 */
package com.jallatec.sdk.vehicle.tpms;

public interface ITireState {

    /**
     * get the pressure value of tyre
     * @return pressure value of tyre
     */
    float getPressure();

    /**
     * get the temperature of tyre
     * @return temperature of tyre
     */
    int getTemperature();

    /**
     * get result whether the tire had pressure warning
     * @return true means it is warning, false means it is not warning
     */
    boolean hasPressureWarning();

    /**
     * get the flag result if the tire is quick leaking
     * @return true means it is quick leaking, false means it is not quick leaking
     */
    boolean isQuickLeaking();
}

/*
 * Names the four wheel positions; ordinals run left-front 0 to right-rear 3, so reordering the
 * constants changes their ordinals.
 */
package com.jallatec.sdk.vehicle.tpms;

public enum Tire {
    /**
     * left-front tire
     */
    LEFT_FRONT,
    /**
     * left-rear tire
     */
    LEFT_REAR,
    /**
     * right-front tire
     */
    RIGHT_FRONT,
    /**
     * right-rear tire
     */
    RIGHT_REAR
}

/*
 * Two int constants, YES as 1 and NO as 2.
 */
package android.car.hardware;

public class CarPropertyYesNo {
    public static final int NO = 2;
    public static final int YES = 1;
}

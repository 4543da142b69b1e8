/*
 * Holds the two int values, 0 and 1, used as a request flag.
 */
package android.car.hardware;

/*本地属性请求状态*/
public class VehiclePropertyReq {

    public final static int NO_REQUEST = 0;
    public final static int REQUEST = 1;
}

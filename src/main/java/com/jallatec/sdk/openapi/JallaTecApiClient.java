/*
 * Holds connection interruption cause codes and the callback interface a client implements to
 * learn of connection success and suspension. The CAUSE_ constants are the values for
 * onConnectionSuspended's cause.
 */
package com.jallatec.sdk.openapi;

import android.os.Bundle;

public class JallaTecApiClient {
    /**
     * 服务断开导致连接中断
     */
    public static final int CAUSE_SERVICE_DISCONNECTED = 1;

    /**
     * 网络问题导致连接中断
     */
    public static final int CAUSE_NETWORK_LOST = 2;

    //客户端连接回调接口
    public interface ConnectionCallbacks {
        /**
         * 连接成功回调
         */
        void onConnected(Bundle connectionHint);

        /**
        * 连接中断回调
        *
        * @param cause 中断原因
        */
        void onConnectionSuspended(int cause);

    }
}

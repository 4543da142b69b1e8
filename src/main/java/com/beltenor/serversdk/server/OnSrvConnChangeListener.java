/*
 * Local callback that receives true when a server connects to this side and false when it
 * disconnects.
 */
package com.beltenor.serversdk.server;

public interface OnSrvConnChangeListener {
    /**
     * when the server is connecting or disconnecting to/from this class, the function will be called
     * @param isConn true: connecting to this class; false: disconnecting to this class.
     * */
    void onSrvConnChange(boolean isConn);
}

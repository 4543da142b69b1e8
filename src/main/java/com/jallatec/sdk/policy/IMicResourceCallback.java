/*
 * Listener passed to requestMic and releaseMic; onAbort reports the mic being taken with an error
 * code, onResume that it can be regained.
 */
package com.jallatec.sdk.policy;

public interface IMicResourceCallback {
    /**
     * Callback for the requestor when their resource is aborted.
     *
     * @param errorCode the reason of the resource aborted.
     */
    void onAbort(int errorCode);

    /**
     * Callback for resource recover when the aborted resource can be recovered.
     *
     */
    void onResume();
}

/*
 * What a stream connection tells its view (ImageSurfaceView through StreamController.connect): the
 * link dropped, the phone refused the capture configuration (its code), or the phone's screen
 * changed size.
 */
package callback;

public interface ConnectionListener {
    void onDisconnect();

    void onConfigFail(int result);

    void onResolutionChanged(int w, int h);
}

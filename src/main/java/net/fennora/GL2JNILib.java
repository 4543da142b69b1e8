/*
 * The software H.264 decoder and GL renderer of the soft-decode views (native libGL2JNILib):
 * init with the video, surface and view sizes, decord a frame (flag 1: decode it), render what was
 * decoded (1 when a picture was drawn).
 */
package net.fennora;

public class GL2JNILib {
    static {
        System.loadLibrary("GL2JNILib");
    }

    public static native void init(int videoWidth, int videoHeight, int width, int height, int viewWidth, int viewHeight);

    public static native int decord(byte[] data, int len, int flag);

    public static native int render();
}

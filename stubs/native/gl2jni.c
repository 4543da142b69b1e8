/*
 * Stand-in for the head unit's native library libGL2JNILib.so (net.fennora.GL2JNILib), the soft
 * decode views' H.264 decoder and GLES renderer. There is no GL here: init keeps the sizes, decord
 * walks the Annex-B stream it is given (start codes 00 00 01) and takes a coded picture (NAL types
 * 1 and 5) as decoded when flag is 1, returning how many it took; render reports 1 when a picture
 * decoded since the last call would have been drawn, else 0.
 */
#include <jni.h>

static int video_w, video_h, pending;

JNIEXPORT void JNICALL Java_net_fennora_GL2JNILib_init(JNIEnv *env, jclass cls, jint vw, jint vh,
        jint w, jint h, jint viewW, jint viewH) {
    video_w = vw;
    video_h = vh;
    pending = 0;
}

JNIEXPORT jint JNICALL Java_net_fennora_GL2JNILib_decord(JNIEnv *env, jclass cls, jbyteArray data,
        jint len, jint flag) {
    jsize n = (*env)->GetArrayLength(env, data);
    if (len > n) len = n;
    jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
    int pictures = 0;
    for (int i = 0; i + 3 < len; i++) {
        if (b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 1) {
            int type = b[i + 3] & 0x1f;
            if (flag == 1 && (type == 1 || type == 5)) pictures++;
            i += 2;
        }
    }
    (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    pending += pictures;
    return pictures;
}

JNIEXPORT jint JNICALL Java_net_fennora_GL2JNILib_render(JNIEnv *env, jclass cls) {
    if (pending > 0 && video_w > 0 && video_h > 0) {
        pending = 0;
        return 1;
    }
    return 0;
}

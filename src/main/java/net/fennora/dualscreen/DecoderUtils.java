/*
 * The colour format StreamSurfaceView gives its H.264 decoder when the configuration names none:
 * the first YUV 4:2:0 format the device's AVC decoder lists, or -1 without one.
 */
package net.fennora.dualscreen;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class DecoderUtils {
    public static int getColorFormat() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) continue;
            for (String type : info.getSupportedTypes()) {
                if (!"video/avc".equalsIgnoreCase(type)) continue;
                for (int f : info.getCapabilitiesForType(type).colorFormats) {
                    if (f == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                            || f == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                        return f;
                    }
                }
            }
        }
        return -1;
    }
}

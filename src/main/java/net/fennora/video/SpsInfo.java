/*
 * The picture size of an H.264 stream, read from its sequence parameter set (ITU-T H.264 7.3.2.1.1).
 * The mirror views put the SPS without its NAL header byte in data and bitPos 8, the position in
 * the whole NAL unit where data begins; parseDimensions reads on from there and gives the width and
 * height in pixels less the frame cropping.
 */
package net.fennora.video;

import android.graphics.Point;

public class SpsInfo {
    public byte[] data;
    public int bitPos;

    public Point parseDimensions(SpsInfo sps) {
        int profile = sps.bits(8);
        sps.bits(16);
        sps.ue();
        int chroma = 1;
        if (profile == 100 || profile == 110 || profile == 122 || profile == 244 || profile == 44
                || profile == 83 || profile == 86 || profile == 118 || profile == 128) {
            chroma = sps.ue();
            if (chroma == 3) sps.bits(1);
            sps.ue();
            sps.ue();
            sps.bits(1);
            if (sps.bits(1) == 1) {
                for (int i = 0; i < (chroma != 3 ? 8 : 12); i++) {
                    if (sps.bits(1) == 1) sps.skipScalingList(i < 6 ? 16 : 64);
                }
            }
        }
        sps.ue();
        int pocType = sps.ue();
        if (pocType == 0) {
            sps.ue();
        } else if (pocType == 1) {
            sps.bits(1);
            sps.se();
            sps.se();
            for (int i = sps.ue(); i > 0; i--) sps.se();
        }
        sps.ue();
        sps.bits(1);
        int widthMbs = sps.ue() + 1;
        int heightMapUnits = sps.ue() + 1;
        int frameMbsOnly = sps.bits(1);
        if (frameMbsOnly == 0) sps.bits(1);
        sps.bits(1);
        int cropX = 0, cropY = 0;
        if (sps.bits(1) == 1) {
            int left = sps.ue(), right = sps.ue(), top = sps.ue(), bottom = sps.ue();
            int unitX = chroma == 1 || chroma == 2 ? 2 : 1;
            int unitY = (chroma == 1 ? 2 : 1) * (2 - frameMbsOnly);
            cropX = (left + right) * unitX;
            cropY = (top + bottom) * unitY;
        }
        return new Point(widthMbs * 16 - cropX, (2 - frameMbsOnly) * heightMapUnits * 16 - cropY);
    }

    private void skipScalingList(int size) {
        int last = 8, next = 8;
        for (int j = 0; j < size && next != 0; j++) {
            next = (last + se() + 256) % 256;
            if (next != 0) last = next;
        }
    }

    private int bits(int n) {
        int v = 0;
        for (int i = 0; i < n; i++) {
            int p = bitPos - 8;
            int b = p / 8 < data.length ? (data[p / 8] >> (7 - p % 8)) & 1 : 0;
            v = (v << 1) | b;
            bitPos++;
        }
        return v;
    }

    private int ue() {
        int zeros = 0;
        while (bits(1) == 0 && zeros < 32) zeros++;
        return (int) ((1L << zeros) - 1 + (zeros == 0 ? 0 : bits(zeros)));
    }

    private int se() {
        int k = ue();
        return (k & 1) == 1 ? (k + 1) / 2 : -(k / 2);
    }
}

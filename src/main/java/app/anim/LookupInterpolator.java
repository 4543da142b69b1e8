/*
 * Interpolates linearly between evenly spaced samples in values; inputs at or beyond 0 or 1 return
 * exactly 0 or 1.
 */
package app.anim;

import android.view.animation.Interpolator;

public abstract class LookupInterpolator implements Interpolator {
    public final float step;
    public final float[] values;

    public LookupInterpolator(float[] values) {
        this.values = values;
        this.step = 1.0F / (float) (values.length - 1);
    }

    @Override
    public final float getInterpolation(float input) {
        if (input >= 1.0F) return 1.0F;
        if (input <= 0.0F) return 0.0F;
        float[] v = this.values;
        // Needs at least two values. For example, five values give step 0.25, so input 0.6 picks
        // segment 2 and blends v[2] toward v[3] by 0.4.
        int i = Math.min((int) ((float) (v.length - 1) * input), v.length - 2);
        float step = this.step;
        float quantized = (input - (float) i * step) / step;
        return v[i] + (v[i + 1] - v[i]) * quantized;
    }
}

/*
 * Font setting of the mirror app, made once by FennoRaApplication: the typeface its screens use
 * (the system default).
 */
package net.fennora;

import android.graphics.Typeface;

public class FontConfig {
    public final Typeface typeface = Typeface.DEFAULT;
}

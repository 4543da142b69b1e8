/*
 * Six shared GaugeStyle constants. The class adds no fields or methods, so within it nothing but
 * object identity tells them apart.
 */
package app.widget;

import app.key.AbstractKey;

public final class GaugeStyle extends AbstractKey {
    public static final GaugeStyle GAUGE = new GaugeStyle();
    public static final GaugeStyle BAR = new GaugeStyle();
    public static final GaugeStyle DIAL = new GaugeStyle();
    public static final GaugeStyle TEXT = new GaugeStyle();
    public static final GaugeStyle ICON = new GaugeStyle();
    public static final GaugeStyle NEUTRAL = new GaugeStyle();
}

package R;

/**
 * Attribute resource IDs of a declare-styleable, in index order.
 */
public abstract class StyleableAttrs {
    public static final int[] attrs = {
        0x010100C4,
        0x010100EB,
        0x010100F1,
        0x7F0301B9,
        0x7F0301BA,
        0x7F0301BB,
        0x7F0301BC,
        0x7F0301BD,
        0x7F03024E,
        0x7F030364,
        0x7F03039A,
        0x7F0303A0,
    };
}

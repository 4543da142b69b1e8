/*
 * At class load, writes 1, 2 and 3 into entries 0, 1 and 2 of two int arrays, sized by the
 * LoadMetric and LoadLevel constant counts.
 */
package app.widget;

import com.garradex.changantweaker.sysload.LoadLevel;
import com.garradex.changantweaker.widgets.defs.LoadMetric;

// Maps enum ordinals to switch case numbers; the published table is the LoadLevel one.
public abstract class LoadSwitchMap {
    public static final int[] $SwitchMap$com$garradex$changantweaker$widgets$defs$LoadMetric;

    static {
        int[] metricMap = new int[LoadMetric.values().length];
        // Each write has its own try, so a NoSuchFieldError in one step still leaves the other
        // entries set.
        try {
            metricMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            LoadMetric metric = LoadMetric.CPU;
            metricMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            LoadMetric metric = LoadMetric.CPU;
            metricMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        // If LoadLevel has four constants, the table ends as 1, 2, 3, 0, because slots past index
        // 2 stay 0.
        int[] levelMap = new int[LoadLevel.values().length];
        try {
            levelMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            LoadLevel level = LoadLevel.NORMAL;
            levelMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            LoadLevel level = LoadLevel.NORMAL;
            levelMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$garradex$changantweaker$widgets$defs$LoadMetric = levelMap;
    }
}

/*
 * Lists which data key is shown in which pair of widget text views, and fills one such pair in a
 * RemoteViews. Each Triple in gearRows and speedRows holds the key, then the value view id, then
 * the raw view id, in the same order as bindRow's valueId and rawId parameters.
 */
package app.widget;

import android.widget.RemoteViews;

import com.garradex.changantweaker.R;
import com.garradex.changantweaker.widgets.data.DataKey;

import java.util.List;

import kotlin.Triple;
import kotlin.collections.CollectionsKt;

public abstract class RowBinder {
    public static final List<Triple<DataKey, Integer, Integer>> gearRows = CollectionsKt.listOf(new Triple[]{
            new Triple<DataKey, Integer, Integer>(DataKey.RAW_ACTUAL_GEAR, R.id.val_actual_gear, R.id.raw_actual_gear),
            new Triple<DataKey, Integer, Integer>(DataKey.RAW_TARGET_GEAR, R.id.val_target_gear, R.id.raw_target_gear),
            new Triple<DataKey, Integer, Integer>(DataKey.SPEED_VHAL, R.id.val_speed_vhal, R.id.raw_speed_vhal),
            new Triple<DataKey, Integer, Integer>(DataKey.RPM_VHAL, R.id.val_rpm_vhal, R.id.raw_rpm_vhal),
    });
    /**
     * Nine rows, against four in gearRows; the list keeps the order of the array.
     */
    public static final List<Triple<DataKey, Integer, Integer>> speedRows = CollectionsKt.listOf(new Triple[]{
            new Triple<DataKey, Integer, Integer>(DataKey.RAW_SPEED_CAN, R.id.val_speed_can, R.id.raw_speed_can),
            new Triple<DataKey, Integer, Integer>(DataKey.COOLANT_VHAL, R.id.val_coolant_vhal, R.id.raw_coolant_vhal),
            new Triple<DataKey, Integer, Integer>(DataKey.OUTSIDE_TEMP, R.id.val_outside_temp, R.id.raw_outside_temp),
            new Triple<DataKey, Integer, Integer>(DataKey.RAW_RPM_CAN, R.id.val_rpm_can, R.id.raw_rpm_can),
            new Triple<DataKey, Integer, Integer>(DataKey.RAW_COOLANT_CAN, R.id.val_coolant_can, R.id.raw_coolant_can),
            new Triple<DataKey, Integer, Integer>(DataKey.CABIN_TEMP, R.id.val_cabin_temp, R.id.raw_cabin_temp),
            new Triple<DataKey, Integer, Integer>(DataKey.RAW_VOLTAGE, R.id.val_voltage, R.id.raw_voltage),
            new Triple<DataKey, Integer, Integer>(DataKey.RAW_TRANS_TEMP, R.id.val_trans_temp, R.id.raw_trans_temp),
            new Triple<DataKey, Integer, Integer>(DataKey.RAW_TIRE_TEMP, R.id.val_tire_temp, R.id.raw_tire_temp),
    });

    /**
     * Records text and colour changes on remoteViews; as with any RemoteViews, they reach the
     * views only once it is applied.
     */
    public static void bindRow(RemoteViews remoteViews, PanelField panelField, int valueId, int rawId) {
        remoteViews.setTextViewText(valueId, panelField.valueText);
        // The value colour depends only on ambiguous, while the raw text always gets one fixed
        // third colour, whatever the field holds.
        remoteViews.setTextColor(valueId, panelField.ambiguous ? -3104180 : -1512207);
        remoteViews.setTextViewText(rawId, panelField.rawText);
        remoteViews.setTextColor(rawId, -9603453);
    }
}

/*
 * Click handler that opens a single-choice app picker with icon, name and package columns and the
 * current value preselected. It hands the chosen app to a selection callback, along with the
 * container, config, current value and preference key.
 */
package com.garradex.changantweaker.navigation;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Открывает диалог выбора одного приложения.
 */
public final class AppPickerClickListener implements View.OnClickListener {

    public final Context context;
    public final String currentValue;
    public final PickerState config;
    public final String preferenceKey;
    public final LinearLayout container;

    public AppPickerClickListener(Context context, LinearLayout container, PickerState config, String currentValue, String preferenceKey) {
        this.context = context;
        this.currentValue = currentValue;
        this.config = config;
        this.preferenceKey = preferenceKey;
        this.container = container;
    }

    @Override
    public void onClick(View view) {
        // A new builder is made on each click, so every dialog starts only from the values
        // captured in the constructor.
        AppPickerBuilder builder = new AppPickerBuilder(context);
        builder.setTitle("Выберите приложение");
        builder.setColumns(kotlin.collections.CollectionsKt.listOf(AppPickerDialog.Column.ICON,
                AppPickerDialog.Column.APP_NAME, AppPickerDialog.Column.PACKAGE_NAME));
        builder.setSelectedPackage(currentValue);
        // The intent mode is set only when the config's builder supplies one; when it is null, the
        // picker keeps the builder's own setting.
        Object options = config.getBuilder().getIntentMode();
        if (options != null) {
            builder.setIntentMode(options);
        }
        AppPickerDialogCreateAppPickerButtonWithPreferencesSetClickListenerClosure1x2 onSelected = new AppPickerDialogCreateAppPickerButtonWithPreferencesSetClickListenerClosure1x2(context,
                container, config, currentValue, preferenceKey);
        builder.setSelectionMode(AppPickerDialog.SelectionMode.SINGLE);
        builder.setOnSingleSelected(onSelected);
        builder.show();
    }
}

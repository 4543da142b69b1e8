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
        AppPickerBuilder builder = new AppPickerBuilder(context);
        builder.title = "Выберите приложение";
        builder.columns = kotlin.collections.l_2.F(new AppPickerDialog$Column[]{AppPickerDialog$Column.ICON,
                AppPickerDialog$Column.APP_NAME, AppPickerDialog$Column.PACKAGE_NAME});
        builder.currentValue = currentValue;
        Object options = config.settings.options;
        if (options != null) {
            builder.options = options;
        }
        AppPickerDialog$createAppPickerButtonWithPreferences$setClickListener$1$2 onSelected = new AppPickerDialog$createAppPickerButtonWithPreferences$setClickListener$1$2(context,
                container, config, currentValue, preferenceKey);
        builder.selectionMode = AppPickerDialog$SelectionMode.SINGLE;
        builder.onSelected = onSelected;
        builder.show();
    }
}

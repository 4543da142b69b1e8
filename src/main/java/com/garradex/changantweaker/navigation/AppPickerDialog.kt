package com.garradex.changantweaker.navigation

/** The app picker's options (AppPickerBuilder, AppListAdapter, TabFilterListener); an open picker is a [PickerState]. */
object AppPickerDialog {

    /** The columns a row shows. */
    enum class Column { ICON, APP_NAME, PACKAGE_NAME, APP_SIZE, VERSION }

    enum class SelectionMode { SINGLE, MULTIPLE }

    /** Which apps the list offers. */
    enum class AppFilter { ALL_APPS, SYSTEM_APPS, USER_APPS }
}

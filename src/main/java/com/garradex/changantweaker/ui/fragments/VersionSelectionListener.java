/*
 * Spinner selection listener that copies the chosen entry's version string into settings under
 * ip_target_version.
 */
package com.garradex.changantweaker.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class VersionSelectionListener implements AdapterView.OnItemSelectedListener {

    public final LinkedHashMap settings;
    public final List versions;

    public VersionSelectionListener(LinkedHashMap settings, List versions) {
        this.settings = settings;
        this.versions = versions;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Each versions element is a map; a missing or non-String version, such as the Integer 3,
        // is stored as an empty string.
        Object raw = ((Map) versions.get(position)).get("version");
        String version = raw instanceof String ? (String) raw : null;
        if (version == null) {
            version = "";
        }
        // Each selection overwrites the previous value; onNothingSelected leaves it as it was.
        settings.put("ip_target_version", version);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}

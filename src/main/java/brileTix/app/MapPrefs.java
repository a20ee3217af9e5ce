/*
 * Shows a preferences screen built from the map_prefs resource, which Android's preference
 * framework loads and saves.
 */
package brileTix.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class MapPrefs extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.map_prefs);
    }
}

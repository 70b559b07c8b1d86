/*
 * Shows the settings screen from the settings XML, backed by the same "prefs" file other screens
 * read, fits its list to the window edges, and hides ungrouped menu items.
 */
package app.ui;

import helpers.ListInsetsHelper;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import raltanix.courses.malazim.R;

public class SettingsFragment extends PreferenceFragmentCompat {
    //settings

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getView() != null){
            if (Build.VERSION.SDK_INT >= 17) {
                ListInsetsHelper.applyEdgeToEdge(getListView());
            }
        }
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must come before the preferences are inflated, so that they read and write "prefs", the
        // file AboutFragment takes "FontSize1" from, rather than the default shared preferences.
        getPreferenceManager().setSharedPreferencesName("prefs");

        // The root element of settings.xml must be a PreferenceScreen. A non-null rootKey must
        // name a nested PreferenceScreen.
        setPreferencesFromResource(R.xml.settings, rootKey);

        setHasOptionsMenu(true);

        // remove the hidden category from the shown screen
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        Preference preference = preferenceScreen == null ? null : preferenceScreen.findPreference("Hidden_M1");

        // findPreference gives null when no "Hidden_M1" key exists, and the removal is then
        // skipped; a key on a non-category preference would make this cast throw
        // ClassCastException.
        PreferenceCategory hiddenCategory = (PreferenceCategory)preference;
        if (hiddenCategory != null){
            preferenceScreen.removePreference(hiddenCategory);
        }
    }

    //menu
    @Override
    public final void onPrepareOptionsMenu(Menu menu) {

        // Items added without a group id belong to group 0, so this hides all of them while this
        // screen is shown.
        menu.setGroupVisible(0, false);
    }
}

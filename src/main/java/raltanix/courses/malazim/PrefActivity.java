/*
 * Shows the app's settings screen from R.xml.prefs, stored in the "prefs" shared-preferences file.
 * onCreate loads it, removes the "Hidden_M1" category on every API level and "InfoCat1" below API
 * 19, and fits the list edge to edge on API 17 and up. The action bar's Up button behaves like
 * Back.
 */
package raltanix.courses.malazim;

import helpers.ListInsetsHelper;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.view.MenuItem;

public class PrefActivity extends PreferenceActivity {

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any exception during setup is only printed, and the steps after the failing one are
		// skipped.
		try {
			// The reading screen reads these values from the "prefs" file.
			getPreferenceManager().setSharedPreferencesName("prefs");
			addPreferencesFromResource(R.xml.prefs);
			this.setTitle(getResources().getString(R.string.app_name));
			
			getActionBar().setDisplayHomeAsUpEnabled(true);

			if (Build.VERSION.SDK_INT >= 17)
				ListInsetsHelper.applyEdgeToEdge(getListView());

			final PreferenceGroup group = this.getPreferenceScreen(); // here we have our items
			PreferenceCategory hiddenCategory = (PreferenceCategory) findPreference("Hidden_M1");

			group.removePreference(hiddenCategory);

			if (Build.VERSION.SDK_INT < 19) {
				PreferenceCategory infoCategory = (PreferenceCategory) findPreference("InfoCat1");
				group.removePreference(infoCategory);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			onBackPressed();
			return true;
		}

		// Items other than Up go to the default handling.
		return super.onOptionsItemSelected(item);
	}
}

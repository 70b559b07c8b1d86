/*
 * Implements an activity-result callback for a map of string keys to booleans, and an
 * item-reselected listener, both empty, so results and repeated taps are ignored.
 */
package app.ui;

import android.view.MenuItem;

import androidx.activity.result.ActivityResultCallback;

import com.google.android.material.navigation.NavigationBarView;

import java.util.Map;

public final class ResultListener implements ActivityResultCallback<Map<String, Boolean>>, NavigationBarView.OnItemReselectedListener {

    @Override
    public void onNavigationItemReselected(MenuItem menuitem) {
    }

    @Override
    public void onActivityResult(Map<String, Boolean> result) {
    }
}

package app.ui;

import android.view.MenuItem;

import androidx.activity.result.ActivityResultCallback;

import com.google.android.material.navigation.NavigationBarView;

import java.util.Map;

import raltanix.courses.malazim.Activity1;

/**
 * Both callbacks ignore their argument and leave all state unchanged.
 */
public final class ResultListener implements ActivityResultCallback<Map<String, Boolean>>, NavigationBarView.OnItemReselectedListener {

    @Override
    public void onNavigationItemReselected(MenuItem menuitem) {
        int i = Activity1.DEFAULT_POSITION;
    }

    @Override
    public void onActivityResult(Map<String, Boolean> result) {
        int i = Activity1.DEFAULT_POSITION;
    }
}

package app.ui;

import android.view.MenuItem;

import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

import raltanix.courses.malazim.Activity1;

/**
 * Both callbacks ignore their argument and leave all state unchanged.
 */
public final class ResultListener implements ActivityResultCallback<Map<String, Boolean>>, i1.i_2, t1.y_2 {

    @Override
    public void b(MenuItem menuitem) {
        int i = Activity1.DEFAULT_POSITION;
    }

    @Override
    public void onActivityResult(Map<String, Boolean> result) {
        int i = Activity1.DEFAULT_POSITION;
    }
}

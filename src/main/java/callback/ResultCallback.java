package callback;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.ui.BaseFragment;
import app.ui.RefreshListener;

/**
 * Return from the reading screen opened by a record list's row: kind 2 for CoursesFragment2, 3 for
 * HomeFragment2. The page's bookmark or marks may have changed there, so the list loads again.
 */
public final class ResultCallback implements ActivityResultCallback<ActivityResult> {
    public final int kind;
    public final BaseFragment fragment;

    public ResultCallback(int kind, BaseFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // RefreshListener mode 1 reloads HomeFragment2's list, mode 0 CoursesFragment2's.
        new RefreshListener(fragment, fragment, kind == 3 ? 1 : 0).onRefresh();
    }
}

package viewcompat;

import android.view.ActionMode;
import android.view.View;
import android.view.ViewParent;

/**
 * Starts a primary action mode for a child view through the API 23 form of
 * startActionModeForChild.
 */
public final class ActionModeStarter {

    private ActionModeStarter() {
    }

    public static ActionMode start(ViewParent parent, View child, ActionMode.Callback callback) {
        return parent.startActionModeForChild(child, callback, ActionMode.TYPE_PRIMARY);
    }
}

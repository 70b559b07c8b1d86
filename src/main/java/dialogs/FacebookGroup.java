package dialogs;

import android.app.Activity;

/**
 * Target of the exit dialog's group button: the activity that opens the group's page.
 */
public final class FacebookGroup {
    public final Activity activity;

    public FacebookGroup(Activity activity) {
        this.activity = activity;
    }
}

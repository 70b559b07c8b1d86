package dialogs;

import raltanix.courses.malazim.Activity1;

/**
 * Target of the exit dialog's group button: the activity that opens the group's page.
 */
public final class FacebookGroup {
    public final Activity1 activity;

    public FacebookGroup(Activity1 activity) {
        this.activity = activity;
    }
}

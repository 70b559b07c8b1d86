package tasks;

import android.app.Activity;
import android.content.Intent;

import raltanix.courses.malazim.Activity1;

/**
 * Posted by NewSplashActivity on the older splash path (kind 7) after the splash layout shows:
 * it opens Activity1 and closes the splash.
 */
public final class ActivityRunnable implements Runnable {
    public final int kind;
    public final Activity activity;

    public ActivityRunnable(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity.getBaseContext(), Activity1.class));
        activity.finish();
    }
}

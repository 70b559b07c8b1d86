package splash;

import android.app.Activity;

import raltanix.courses.malazim.R;

/**
 * Installs the splash on the launcher activity before its super.onCreate (kind 7: NewSplashActivity).
 * The launch theme (SplashScreenTheme in the manifest) is what shows while the app starts; once
 * installed, the activity goes on in the app theme.
 */
public class SplashHelper {
    public final int kind;
    public final Activity activity;

    public SplashHelper(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    public void install() {
        activity.setTheme(R.style.AppTheme);
    }
}

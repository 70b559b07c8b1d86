package platformsplash;

import android.app.Activity;
import android.window.SplashScreenView;

import splash.SplashHelper;

/**
 * The splash from API 31, where the platform draws it: on exit the platform hands the splash view
 * to the app, which removes it at once so the next screen shows.
 */
public class PlatformSplash extends SplashHelper {

    public PlatformSplash(Activity activity) {
        super(7, activity);
    }

    @Override
    public void install() {
        super.install();
        activity.getSplashScreen().setOnExitAnimationListener(SplashScreenView::remove);
    }
}

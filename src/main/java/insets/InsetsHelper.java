package insets;

import android.view.Window;
import android.view.WindowInsetsController;

import androidx.core.view.WindowCompat;

/** Full-screen window from API 30: content behind the system bars, bars back only by a swipe. */
public final class InsetsHelper {

    private InsetsHelper() {
    }

    public static void prepare(Window window) {
        WindowCompat.setDecorFitsSystemWindows(window, false);
    }

    public static void applyBehavior(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}

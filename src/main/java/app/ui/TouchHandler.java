/*
 * Touch listener for a ContentActivity's previous (kind 0) and next (kind 1) buttons. On each
 * touch it rereads the NightMode preference, defaulting to false, and writes it into the
 * activity's nightMode field before deciding whether to tint. Any other kind does nothing. It
 * always returns false, so the touch is never consumed and the button's own click handling still
 * runs.
 */
package app.ui;

import android.graphics.PorterDuff;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import raltanix.courses.malazim.ContentActivity;
import raltanix.courses.malazim.R;

/**
 * Kinds 0 and 1 tint the previous and next buttons in night mode. The popup-list branch that the
 * build merged in is library code, kept out of the build in
 * src/main/java-excluded/app/ui/TouchHandler.java.
 */
public final class TouchHandler implements View.OnTouchListener {
   public final int kind;
   public final ContentActivity activity;

   public TouchHandler(int kind, ContentActivity activity) {
      super();
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      int kind = this.kind;
      if (kind == 0) {
         boolean nightMode = activity.prefs.getBoolean("NightMode", false);
         // The activity's flag is overwritten on every touch, so it follows the stored preference
         // even if that preference changed after the activity last read it.
         activity.nightMode = nightMode;
         if (Build.VERSION.SDK_INT < 23 && activity.nightMode) {
            activity.prevButton.setColorFilter(ContextCompat.getColor(activity.getApplicationContext(), R.color.light_gray), PorterDuff.Mode.SRC_IN);
         }
      } else if (kind == 1) {
         boolean nightMode = activity.prefs.getBoolean("NightMode", false);
         activity.nightMode = nightMode;
         if (Build.VERSION.SDK_INT < 23 && activity.nightMode) {
            activity.nextButton.setColorFilter(ContextCompat.getColor(activity.getApplicationContext(), R.color.light_gray), PorterDuff.Mode.SRC_IN);
         }
      }

      // Returning false lets the event continue to the view's normal handling, including any click
      // listener.
      return false;
   }
}

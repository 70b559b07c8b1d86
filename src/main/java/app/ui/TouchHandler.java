package app.ui;

import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import D.j_2;

import m.J0_2;
import m.L0_2;

import raltanix.courses.malazim.ContentActivity;
import raltanix.courses.malazim.R;

/**
 * Kinds 0 and 1 tint the previous and next buttons in night mode. Any other kind treats the target
 * as a popup list.
 */
public final class TouchHandler implements View.OnTouchListener {
   public final int kind;
   public final Object target;

   public TouchHandler(int kind, Object target) {
      super();
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      int kind = this.kind;
      if (kind == 0) {
         ContentActivity activity = (ContentActivity)this.target;
         // Night mode is re-read from preferences on every touch, so a changed setting takes
         // effect at once.
         boolean nightMode = activity.prefs.getBoolean("NightMode", false);
         activity.nightMode = nightMode;
         // The light-gray tint is applied only below API 23.
         if (Build.VERSION.SDK_INT < 23 && activity.nightMode) {
            activity.prevButton.setColorFilter(j_2.c(activity.getApplicationContext(), R.color.light_gray), PorterDuff.Mode.SRC_IN);
         }
      } else if (kind == 1) {
         ContentActivity activity = (ContentActivity)this.target;
         boolean nightMode = activity.prefs.getBoolean("NightMode", false);
         activity.nightMode = nightMode;
         if (Build.VERSION.SDK_INT < 23 && activity.nightMode) {
            activity.nextButton.setColorFilter(j_2.c(activity.getApplicationContext(), R.color.light_gray), PorterDuff.Mode.SRC_IN);
         }
      } else {
         // Delays the popup resize while a touch starts inside the shown popup
         L0_2 listPopup = (L0_2)this.target;
         J0_2 resizeRunnable = listPopup.u;
         Handler handler = listPopup.y;
         int action = event.getAction();
         int x = (int)event.getX();
         int y = (int)event.getY();
         if (action == MotionEvent.ACTION_DOWN) {
            PopupWindow popup = listPopup.C;
            // Touch coordinates are relative to the view. Only a down inside the popup's width and
            // height posts the runnable, 250 ms later.
            if (popup != null && popup.isShowing() && x >= 0 && x < listPopup.C.getWidth() && y >= 0 && y < listPopup.C.getHeight()) {
               handler.postDelayed(resizeRunnable, 250L);
            }
         }

         if (action == MotionEvent.ACTION_UP) {
            // Lifting the touch before 250 ms have passed cancels the pending runnable.
            handler.removeCallbacks(resizeRunnable);
         }
      }

      // Returning false leaves the touch for the view's normal handling.
      return false;
   }
}

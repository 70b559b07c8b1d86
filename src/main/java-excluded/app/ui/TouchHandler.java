package app.ui;

import android.os.Handler;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import m.J0_2;
import m.L0_2;

/**
 * Out of the build: the popup-list touch branch of the appcompat library (ListPopupWindow), which
 * the build had merged into the app's TouchHandler (src/main/java/app/ui/TouchHandler.java).
 */
final class TouchHandler {
   final Object target = null;

   final void onTouch(MotionEvent event) {
      {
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
   }
}

/*
 * ViewPager2 callback that keeps a pair of custom tab views in step with the selected page.
 * Position 0 shows the first tab and gives its indicator the primary color while the second
 * indicator turns gray; every other position does the reverse. The mode field only decides which
 * fragment type the host is cast to for reading colors, and both branches make the same view
 * changes.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import raltanix.courses.malazim.R;

public final class PageSelectionListener extends ViewPager2.OnPageChangeCallback {
   /**
    * 0 means the host is a MainFragment2 and any other value means MainFragment; a mismatch makes
    * the cast in onPageSelected throw ClassCastException.
    */
   public final int mode;
   public final BaseFragment host;
   public final View firstTab;
   public final View secondTab;
   /**
    * Bars whose background color marks which tab is selected.
    */
   public final LinearLayout firstIndicator;
   public final LinearLayout secondIndicator;

   public PageSelectionListener(BaseFragment host, View firstTab, View secondTab,
           LinearLayout firstIndicator, LinearLayout secondIndicator, int mode) {
      this.mode = mode;
      this.host = host;
      this.firstTab = firstTab;
      this.secondTab = secondTab;
      this.firstIndicator = firstIndicator;
      this.secondIndicator = secondIndicator;
   }

   // Shows the selected page's tab and highlights its indicator; mode picks the hosting fragment
   @Override
   public final void onPageSelected(int position) {
      switch (this.mode) {
         case 0:
            MainFragment2 mainFragment2 = (MainFragment2)this.host;
            View secondIndicator = this.secondIndicator;
            View firstIndicator = this.firstIndicator;
            View secondTab = this.secondTab;
            View firstTab = this.firstTab;
            if (position == 0) {
               firstTab.setVisibility(View.VISIBLE);
               // INVISIBLE rather than GONE keeps the hidden tab's space in the layout, so the
               // visible tab does not shift.
               secondTab.setVisibility(View.INVISIBLE);
               firstIndicator.setBackgroundColor(mainFragment2.getResources().getColor(R.color.colorPrimary));
               secondIndicator.setBackgroundColor(mainFragment2.getResources().getColor(R.color.raltanixGray));
            } else {
               firstTab.setVisibility(View.INVISIBLE);
               secondTab.setVisibility(View.VISIBLE);
               firstIndicator.setBackgroundColor(mainFragment2.getResources().getColor(R.color.raltanixGray));
               secondIndicator.setBackgroundColor(mainFragment2.getResources().getColor(R.color.colorPrimary));
            }
            break;
         default:
            // Reached for every mode except 0, so the host must be a MainFragment here.
            MainFragment mainFragment = (MainFragment)this.host;
            View secondIndicator2 = this.secondIndicator;
            View firstIndicator2 = this.firstIndicator;
            View secondTab2 = this.secondTab;
            View firstTab2 = this.firstTab;
            if (position == 0) {
               firstTab2.setVisibility(View.VISIBLE);
               secondTab2.setVisibility(View.INVISIBLE);
               firstIndicator2.setBackgroundColor(mainFragment.getResources().getColor(R.color.colorPrimary));
               secondIndicator2.setBackgroundColor(mainFragment.getResources().getColor(R.color.raltanixGray));
            } else {
               firstTab2.setVisibility(View.INVISIBLE);
               secondTab2.setVisibility(View.VISIBLE);
               firstIndicator2.setBackgroundColor(mainFragment.getResources().getColor(R.color.raltanixGray));
               secondIndicator2.setBackgroundColor(mainFragment.getResources().getColor(R.color.colorPrimary));
            }
            break;
      }

   }
}

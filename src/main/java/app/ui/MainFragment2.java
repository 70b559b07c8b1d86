/*
 * Fragment whose content is a ViewPager2 fed by TabsAdapter(this, 0). On view creation it marks
 * its entry as checked in whichever navigation view the activity has and puts a title in the
 * toolbar. It then wires tab switching either through a TabLayout or through custom buttons with
 * indicator bars, depending on the tab_location string. Its options menu hides the first-tab
 * action and relabels get_ids as a download entry, which opens an informational dialog when
 * selected.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.navigationrail.NavigationRailView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import raltanix.courses.malazim.R;

public class MainFragment2 extends BaseFragment {
   /**
    * Assigned in onCreateView and returned from it; null until the view has been created.
    */
   public View rootView = null;

   @Override
   public final void onPrepareOptionsMenu(Menu menu) {
      // Expects the menu to contain action_first_tab and get_ids; findItem returns null for a
      // missing item and these calls would then throw NullPointerException.
      menu.findItem(R.id.action_first_tab).setVisible(false);
      menu.findItem(R.id.get_ids).setVisible(true);
      menu.findItem(R.id.get_ids).setTitle(getResources().getString(R.string.download_title));
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
      rootView = inflater.inflate(R.layout.fragment_ramadan_1, group, false);
      // Without this call the fragment's onPrepareOptionsMenu and onOptionsItemSelected are not
      // invoked.
      setHasOptionsMenu(true);
      // With a bottom navigation view, the raltanix item and the drawer's main_raltanix item are
      // checked, which assumes nav_view exists whenever bottom_navigation does. Without one, the
      // rail's third item (index 2) is checked.
      BottomNavigationView navigationBottomView = this.requireActivity().findViewById(R.id.bottom_navigation);
      if (navigationBottomView != null) {
         navigationBottomView.getMenu().findItem(R.id.ndr_malazim).setChecked(true);
         NavigationView navigationSideView = this.requireActivity().findViewById(R.id.navigationView);
         navigationSideView.getMenu().findItem(R.id.ndr_malazim).setChecked(true);
      } else {
         NavigationRailView navigationRail = this.requireActivity().findViewById(R.id.navigationRail);
         navigationRail.getMenu().getItem(2).setChecked(true);
      }
      Toolbar toolbar = this.requireActivity().findViewById(R.id.toolbar);
      // The toolbar's built-in title is blanked so only the custom toolbar_title view shows text.
      // The subtitle view may be absent from the toolbar, which is why it is null-checked.
      toolbar.setTitle("");
      TextView title = toolbar.findViewById(R.id.toolbar_title);
      title.setVisibility(View.VISIBLE);
      title.setText(getResources().getString(R.string.main_raltanix_ramadan_title));
      TextView subTitle = toolbar.findViewById(R.id.toolbar_subtitle);
      if (subTitle != null) {
         subTitle.setVisibility(View.GONE);
      }

      ViewPager2 viewPager = rootView.findViewById(R.id.tab_pager);
      viewPager.setAdapter(new TabsAdapter(this, 0));
      // Only the exact value "top" takes the TabLayout path; any other value, including a resource
      // overridden per configuration, uses the custom buttons.
      if (getResources().getString(R.string.tab_location).equals("top")) {
         TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
         tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
         // GRAVITY_FILL spreads the tabs across the layout width, and TabTitleStrategy(4, this)
         // supplies each tab's label as the mediator attaches.
         new TabLayoutMediator(tabLayout, viewPager, new TabTitleStrategy(4, this)).attach();
      } else {
         View firstTabButton = rootView.findViewById(R.id.home_tab_btn);
         LinearLayout firstIndicator = rootView.findViewById(R.id.home_tab_indicator);
         View firstTab = rootView.findViewById(R.id.home_tab);
         View secondTabButton = rootView.findViewById(R.id.download_tab_btn);
         LinearLayout secondIndicator = rootView.findViewById(R.id.download_tab_indicator);
         View secondTab = rootView.findViewById(R.id.download_tab);
         // Each button only moves the pager to a fixed page, and the page-change callback then
         // updates tab visibility and indicator colors, so clicks and swipes go through one path.
         // Mode 0 tells PageSelectionListener to cast its host to MainFragment2.
         firstTabButton.setOnClickListener(new PageSwitchListener(viewPager, 0));
         secondTabButton.setOnClickListener(new PageSwitchListener(viewPager, 1));
         PageSelectionListener listener = new PageSelectionListener(this, firstTab, secondTab, firstIndicator, secondIndicator, 0);
         viewPager.registerOnPageChangeCallback(listener);
      }

      return rootView;
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem menuItem) {
      if (menuItem.getItemId() == R.id.get_ids) {
         Dialog dialog = new Dialog(this.requireActivity());
         // requestFeature has to run before setContentView or Android throws. The transparent
         // window background lets the custom layout's own shape show.
         dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
         dialog.setContentView(R.layout.custom_content_dialog_1);
         dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
         TextView content = dialog.findViewById(R.id.dialog_content);
         dialogTitle.setText(getResources().getString(R.string.download_title));
         content.setText(getResources().getString(R.string.download_msg));
         dialog.show();
      }

      // Returns false even when get_ids was handled, so the selection is still passed on to other
      // handlers.
      return false;
   }
}

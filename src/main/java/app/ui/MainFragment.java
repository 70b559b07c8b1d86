/*
 * Builds the main screen: a ViewPager2 filled by TabsAdapter, its tab controls, the toolbar title
 * and an About menu entry. onCreateView marks the about item in whichever navigation widget the
 * activity holds, then wires the tabs in one of two ways chosen by the tab_location string
 * resource. onPrepareOptionsMenu hides the first-tab action and shows About, and
 * onOptionsItemSelected answers About with a custom dialog.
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

public class MainFragment extends BaseFragment {
    /**
     * Set in onCreateView and null until the view is first inflated.
     */
    public View rootView = null;

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_first_tab).setVisible(false);
        menu.findItem(R.id.action_about).setVisible(true);
        menu.findItem(R.id.action_about).setTitle(getResources().getString(R.string.action_about));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // Needed so that onPrepareOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
        BottomNavigationView bottomNav = requireActivity().findViewById(R.id.bottom_navigation);
        NavigationView navView = null;
        NavigationRailView navRail;
        // The bottom navigation bar decides the case. When it is present, both it and the
        // navigation drawer view check the about item. When it is absent, the navigation rail is
        // used and its second item, index 1, is checked.
        if (bottomNav != null) {
            bottomNav.getMenu().findItem(R.id.ndr_about).setChecked(true);
            navView = requireActivity().findViewById(R.id.navigationView);
            navView.getMenu().findItem(R.id.ndr_about).setChecked(true);
        } else {
            navRail = requireActivity().findViewById(R.id.navigationRail);
            navRail.getMenu().getItem(1).setChecked(true);
        }
        Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        // The built-in title is blanked so that only the custom toolbar_title text view shows the
        // app name.
        toolbar.setTitle("");
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(R.string.app_name2));
        TextView subtitle = toolbar.findViewById(R.id.toolbar_subtitle);
        // The subtitle view may be absent from the toolbar, so it is hidden only when it is found.
        if (subtitle != null) {
            subtitle.setVisibility(View.GONE);
        }
        ViewPager2 viewPager = rootView.findViewById(R.id.view_pager);
        TabsAdapter adapter = new TabsAdapter(this, 1);
        viewPager.setAdapter(adapter);
        // With "top", a standard TabLayout fills the width and takes its titles from
        // TabTitleStrategy. Any other value uses two hand-made text tabs instead. Each tab has a
        // PageSwitchListener on the pager, and the indicator views and layouts go to a
        // PageSelectionListener that is registered for page changes.
        if (getResources().getString(R.string.tab_location).equals("top")) {
            TabLayout tabLayout = rootView.findViewById(R.id.tabLayout);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            new TabLayoutMediator(tabLayout, viewPager, new TabTitleStrategy(6, this)).attach();
        } else {
            TextView tabCourses = rootView.findViewById(R.id.tab_courses);
            LinearLayout linearCourses = rootView.findViewById(R.id.lin_courses);
            View viewCourses = rootView.findViewById(R.id.view_courses);
            TextView tabSearch = rootView.findViewById(R.id.tab_search);
            LinearLayout linearSearch = rootView.findViewById(R.id.lin_search);
            View viewSearch = rootView.findViewById(R.id.view_search);
            tabCourses.setOnClickListener(new PageSwitchListener(viewPager, 2));
            tabSearch.setOnClickListener(new PageSwitchListener(viewPager, 3));
            PageSelectionListener pageListener = new PageSelectionListener(this, viewCourses, viewSearch, linearCourses, linearSearch, 1);
            viewPager.registerOnPageChangeCallback(pageListener);
        }
        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_about) {
            Dialog dialog = new Dialog(requireActivity());
            // The title feature must be requested before setContentView.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_dialog);
            // A transparent window background replaces the default dialog background, so only what
            // custom_dialog draws is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView titleText = dialog.findViewById(R.id.idTitleText);
            TextView contentText = dialog.findViewById(R.id.idContentText);
            titleText.setText(getResources().getString(R.string.action_about));
            contentText.setText(getResources().getString(R.string.about));
            dialog.show();
        }
        // False is returned even after About is handled, so normal menu processing still passes
        // the item on.
        return false;
    }
}

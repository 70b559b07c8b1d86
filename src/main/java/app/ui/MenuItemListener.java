/*
 * Maps navigation item ids to screens for Activity1. Most items build a fragment, sometimes with
 * arguments, and pass it to the activity's showFragment, while the bookmarks item starts
 * ContentActivity at the last saved position instead. The selection callback returns true only
 * when a fragment was shown, so the navigation view marks an item as selected only in that case.
 * Reselection is handled only for bookmarks, which reopens the saved position on every repeated
 * tap.
 */
package app.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.view.GravityCompat;

import com.google.android.material.navigation.NavigationBarView;

import raltanix.courses.malazim.Activity1;
import raltanix.courses.malazim.ContentActivity;
import raltanix.courses.malazim.R;

/**
 * The type given at construction picks the menu. Type 0 handles the bottom bar's items; any other value
 * handles the rail items (and, from Activity1's drawer handler, the drawer's items).
 */
public final class MenuItemListener implements NavigationBarView.OnItemSelectedListener, NavigationBarView.OnItemReselectedListener {
    public final Activity1 activity;
    public final int type;

    public MenuItemListener(Activity1 activity, int type) {
        this.type = type;
        this.activity = activity;
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem menuitem) {
        // Stays false for ids this branch does not know, so the navigation view leaves its current
        // selection unchanged.
        boolean handled;
        switch (type) {
            case 0: {
                handled = false;
                BaseFragment fragment = null;

                final int id;
                id = menuitem.getItemId();
                if (id == R.id.ndr_home) {
                    // While the drawer is open, a tap closes it and shows the item's fragment.
                    if (activity.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        activity.drawerLayout.closeDrawer(GravityCompat.START);
                    }
                    fragment = new HomeFragment();
                } else if (id == R.id.ndr_malazim) {
                    if (activity.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        activity.drawerLayout.closeDrawer(GravityCompat.START);
                    }
                    // Devices from API 19 get MainFragment2 and older ones HomeFragment2 for the
                    // same item; the rail branch below makes the same choice.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        fragment = new MainFragment2();
                    } else {
                        fragment = new HomeFragment2();
                    }
                } else if (id == R.id.ndr_about) {
                    if (activity.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        activity.drawerLayout.closeDrawer(GravityCompat.START);
                    }
                    fragment = new MainFragment();
                } else if (id == R.id.bn_more) {
                    // "More" stands for the drawer's other screens: it opens the drawer, and is
                    // checked only when one of them shows.
                    activity.drawerLayout.openDrawer(GravityCompat.START);
                }

                if (fragment != null) {

                    handled = true;
                    activity.showFragment( fragment);
                }
                break;
            }
            default: {
                handled = false;
                BaseFragment fragment = null;
                int id = menuitem.getItemId();
                if (id == R.id.ndr_about) {
                    fragment = new MainFragment();
                } else if (id == R.id.ndr_malazim) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        fragment = new MainFragment2();
                    } else {
                        fragment = new HomeFragment2();
                    }
                } else if (id == R.id.nav_bookmarks) {
                    // A missing or zero "LastMalz" is treated as no saved position, and a toast is
                    // shown instead of opening anything.
                    int lastMId=activity.prefs.getInt("LastMalz", 0);
                    if (lastMId==0){
                        Toast.makeText(activity.getApplicationContext(), "لا يوجد", Toast.LENGTH_LONG).show();
                    }else{
                    Intent intent = new Intent(activity.getApplicationContext(), ContentActivity.class);
                    intent.putExtra("mlz_id", activity.prefs.getInt("LastMalz", 0));
                    // The saved page is passed unchanged, defaulting to 0, together with type 4.
                    intent.putExtra("page", activity.prefs.getInt("LastMlzPage", 0));
                    intent.putExtra("type", 4);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    }
                    // This item never shows a fragment, so the rail's selection is moved back to
                    // its first item (the drawer's item is left unchecked).
                    if (activity.navigationRail != null) {
                        activity.navigationRail.getMenu().getItem(0).setChecked(true);
                        activity.navigationRail.setSelected(false);
                    }
                } else if (id == R.id.nav_hifdh) {
                    fragment = new WeekFragment();
                    Bundle arguments = new Bundle();
                    arguments.putInt("type", 0);
                    arguments.putInt("not_form_back", 1);
                    fragment.setArguments(arguments);
                } else if (id == R.id.nav_messages) {
                    fragment = new MessagesFragment();
                } else if (id == R.id.nav_about) {
                    fragment = new AboutFragment();
                    Bundle arguments = new Bundle();
                    // One AboutFragment class serves two items: type 1 gives the help page, and
                    // type 2 takes AboutFragment's about-page branch, since that fragment treats
                    // every value other than 1 alike.
                    arguments.putInt("type", 1);
                    fragment.setArguments(arguments);
                } else if (id == R.id.nav_settings) {
                    fragment = new AboutFragment();
                    Bundle arguments = new Bundle();
                    arguments.putInt("type", 2);
                    fragment.setArguments(arguments);
                }

                if (fragment != null) {

                    handled = true;
                    activity.showFragment( fragment);
                }
                break;
            }
        }
        return handled;
    }

    @Override
    public void onNavigationItemReselected(MenuItem menuitem) {
        int id = menuitem.getItemId();
        Activity1 a = activity;
        if (id == R.id.nav_bookmarks) {
            int lastMId=a.prefs.getInt("LastMalz", 0);
            if (lastMId==0){
                Toast.makeText(a.getApplicationContext(), "لا يوجد", Toast.LENGTH_LONG).show();
            }else{
                Intent intent = new Intent(a.getApplicationContext(), ContentActivity.class);
                intent.putExtra("mlz_id", a.prefs.getInt("LastMalz", 0));
                intent.putExtra("page", a.prefs.getInt("LastMlzPage", 0));
                intent.putExtra("type", 4);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                a.startActivity(intent);

            }
            // Moving the rail back to its first item after each bookmarks tap keeps bookmarks from
            // staying marked as the current item.
            a.navigationRail.getMenu().getItem(0).setChecked(true);
            a.navigationRail.setSelected(false);
        }
    }

}

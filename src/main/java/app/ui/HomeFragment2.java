/*
 * Shows the record list on the home tab. It inflates a layout chosen by API level, marks the
 * current navigation entry, adds a row divider, attaches swipe-to-refresh in mode 1 and starts
 * DataLoadTask in mode 0 on a new BackgroundTask. DataLoadTask later fills items, sets the layout
 * manager and adapter on recyclerView, and shuts the executor down. The launcher registered in
 * onCreate with ResultCallback mode 3 is the one that adapter receives.
 */
package app.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.navigationrail.NavigationRailView;

import java.util.ArrayList;

import callback.ResultCallback;
import raltanix.courses.malazim.R;
import tasks.BackgroundTask;

public class HomeFragment2 extends BaseFragment {
    public RecyclerView recyclerView;
    public MalazmDatabase database;
    public ActivityResultLauncher<Intent> resultLauncher;
    public BackgroundTask loader;
    public SwipeRefreshLayout refreshLayout;
    /**
     * DataLoadTask writes this on the executor thread and reads it in the posted step. It stays
     * null until a load succeeds.
     */
    public ArrayList items;

    @Override
    public final void onDestroy() { System.gc();super.onDestroy(); }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be registered in onCreate, because AndroidX throws IllegalStateException once
        // the fragment has started.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult() , new ResultCallback(3 , this));
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) { menu.findItem(R.id.action_search).setVisible(false); }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        // From API 19 the sliding_tabs layout is used and the navigation selection is synced;
        // older devices get sliding_tabs2 and call setHasOptionsMenu instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v = inflater.inflate(R.layout.sliding_tabs , container , false);
            BottomNavigationView bottomNav = requireActivity().findViewById(R.id.bottom_navigation);
            // Bottom navigation on compact layouts, navigation rail otherwise
            if (bottomNav != null) {
                // The bottom bar and the navigation view must both contain an ndr_malazim item, or
                // findItem returns null here.
                bottomNav.getMenu().findItem(R.id.ndr_malazim).setChecked(true);
                NavigationView nav = requireActivity().findViewById(R.id.navigationView);
                nav.getMenu().findItem(R.id.ndr_malazim).setChecked(true);
            } else {
                NavigationRailView railView = requireActivity().findViewById(R.id.navigationRail);
                // Only the rail view's own selected state is cleared; no menu item is checked on
                // this path.
                railView.setSelected(false);
            }
        }else {
            v = inflater.inflate(R.layout.sliding_tabs2, container, false);
            setHasOptionsMenu(true);
        }
        recyclerView = v.findViewById(R.id.recycler_view);
        DividerItemDecoration decoration = new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL);
        Drawable divider = ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.divider2, requireActivity().getTheme());
        if (divider == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        decoration.setDrawable(divider);
        recyclerView.addItemDecoration(decoration);
        database = new MalazmDatabase(getContext());
        refreshLayout = v.findViewById(R.id.swiperefresh);
        // Mode 1 is passed here, whereas CoursesFragment2 passes mode 0 for the same listener
        // type.
        refreshLayout.setOnRefreshListener(new RefreshListener(this , this ,1));
        // The display step hands resultLauncher to RecordAdapter, so its rows open pages through it.
        loader = new BackgroundTask(this);
        // The load starts only after recyclerView is assigned, because the posted display step
        // calls setLayoutManager and setAdapter on it.
        loader.executor.execute(new DataLoadTask(loader,0));
        return v;
    }

    @Override
    public final void onDestroyView() { super.onDestroyView(); System.gc(); }
}

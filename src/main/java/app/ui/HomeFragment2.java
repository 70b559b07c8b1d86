package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.navigationrail.NavigationRailView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import callback.ResultCallback;
import raltanix.courses.malazim.R;
import worker.BackgroundTask;

/**
 * Home list fragment; records are loaded by DataLoadTask mode 0 and displayed by mode 1.
 */
public class HomeFragment2 extends BaseFragment {
    public RecyclerView recyclerView;
    public RecordDatabase adapter;
    public androidx.fragment.app.o_2 resultLauncher;
    public BackgroundTask loader;
    public SwipeRefreshLayout refreshLayout;
    public ArrayList items;

    @Override
    public final void A() { System.gc();super.A(); }

    @Override
    public final void r(Bundle savedInstanceState) {
        super.r(savedInstanceState);
        // Tag 3 separates this fragment's results from CoursesFragment2, which uses 2.
        resultLauncher = (androidx.fragment.app.o_2) H(new androidx.fragment.app.C_2(2) , new ResultCallback(3 , this));
    }

    /**
     * The search action is hidden while this fragment's menu is shown.
     */
    @Override
    public final void s(Menu menu) { menu.findItem(R.id.action_search).setVisible(false); }

    @Override
    public final View t(LayoutInflater inflater, ViewGroup container) {
        View v;
        // From API 19 the sliding_tabs layout is used and the navigation selection is synced;
        // older devices get sliding_tabs2 and call N instead.
        if (Build.VERSION.SDK_INT >= 19) {
            v = inflater.inflate(R.layout.sliding_tabs , container , false);
            BottomNavigationView n = I().findViewById(R.id.bottomNavigation);
            // Bottom navigation on compact layouts, navigation rail otherwise
            if (n != null) {
                n.getMenu().findItem(R.id.home).setChecked(true);
                // Where bottom navigation exists, nav_view must exist too, or this call throws
                // NullPointerException.
                NavigationView nav = I().findViewById(R.id.nav_view);
                nav.getMenu().findItem(R.id.home2).setChecked(true);
            } else {
                NavigationRailView railView = I().findViewById(R.id.rail_view);
                // With the rail, the selection is cleared rather than set to home.
                railView.setSelected(false);
            }
        }else {
            v = inflater.inflate(R.layout.sliding_tabs2, container, false);
            N();
        }
        TextView sub = v.findViewById(R.id.textView);
        recyclerView = v.findViewById(R.id.recycler_view);
        i0.k_2 decoration = new i0.k_2(I());
        Drawable d = E.q_2.b(I().getResources(), R.drawable.divider2, I().getTheme());
        // A null divider aborts view creation with IllegalArgumentException.
        if (d == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        decoration.a = d;
        recyclerView.g(decoration);
        adapter = new RecordDatabase(g());
        refreshLayout = v.findViewById(R.id.swiperefresh);
        refreshLayout.setOnRefreshListener(new RefreshListener(this , this ,1));
        // The load starts only after refreshLayout is assigned, because the display step passes it
        // to MlzAdapter.
        loader = new BackgroundTask(this);
        ((ExecutorService) loader.executor).execute(new DataLoadTask(loader,0));
        return v;
    }

    @Override
    public final void z() { super.z(); System.gc(); }
}

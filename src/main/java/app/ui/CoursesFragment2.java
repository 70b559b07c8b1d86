/*
 * Builds a list screen whose title shows the items string and whose rows are split by a vertical
 * divider, then starts a LoadTask on a BackgroundTask executor and wires swipe-to-refresh to a
 * RefreshListener in mode 0. The result launcher is registered in onCreate, before any view
 * exists, and is paired with a ResultCallback in mode 2. The public fields expose the views,
 * database, loader and item list to the tasks and listeners that are given this fragment.
 */
package app.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import callback.ResultCallback;
import raltanix.courses.malazim.R;
import tasks.BackgroundTask;

/**
 * Record list fragment; the view, divider, refresh listener and background load are all set up in
 * onCreateView.
 */
public class CoursesFragment2 extends BaseFragment {
    public RecyclerView recyclerView;
    public MalazmDatabase database;
    public ActivityResultLauncher<Intent> resultLauncher;
    public BackgroundTask loader;
    public TextView titleText;
    public SwipeRefreshLayout refreshLayout;
    public ArrayList items;

    @Override
    public final void onDestroy() {
        // System.gc only requests a collection, and the runtime may ignore it.
        System.gc();
        super.onDestroy();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AndroidX requires registerForActivityResult before the fragment reaches STARTED, and a
        // later call throws IllegalStateException, so it stays in onCreate.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult() , new ResultCallback(2 , this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.recycler_view , container , false);
        titleText = v.findViewById(R.id.module);
        titleText.setText(getString(R.string.items));
        recyclerView = v.findViewById(R.id.recycler_view);
        DividerItemDecoration decoration = new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL);
        Drawable divider = ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.divider2, requireActivity().getTheme());
        // ResourcesCompat.getDrawable can return null, and setDrawable rejects null with this same
        // exception, so the check fails before the decoration is touched.
        if (divider == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        decoration.setDrawable(divider);
        recyclerView.addItemDecoration(decoration);
        // This MalazmDatabase instance is kept in a field but is not attached to the recycler view
        // here.
        database = new MalazmDatabase(getContext());
        // The fragment becomes the loader's owner, and that is how tasks run by the loader reach
        // these public fields.
        loader = new BackgroundTask(this);
        // Records are loaded off the main thread
        loader.executor.execute(new LoadTask(loader , 0));
        refreshLayout = v.findViewById(R.id.swiperefresh);
        // The listener gets this fragment in both owner positions and mode 0, where HomeFragment2
        // uses mode 1.
        refreshLayout.setOnRefreshListener(new RefreshListener(this , this , 0));
        return v;
    }

    @Override
    public final void onDestroyView() { super.onDestroyView();System.gc(); }
}

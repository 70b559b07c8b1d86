/*
 * Shows the lessons of one group in a grid and fetches its rows off the main thread. The arguments
 * say whether the group is a master id or a month and year, and the toolbar and heading show its
 * name. onCreateView fills id, month, year, title and type from the arguments, creates the
 * database and a BackgroundTask, then queues a DataLoader at step 0. DataLoader reads those same
 * fields, writes items and builds the ContentAdapter on recyclerView. Because of this, every field
 * it reads must be set before the loader is queued.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigationrail.NavigationRailView;

import tasks.BackgroundTask;

import java.util.ArrayList;

import raltanix.courses.malazim.R;

/**
 * Fragment displaying a specific course's content with RecyclerView.
 *
 * <p>Loads course data from SQLite database asynchronously via background thread.
 * Supports three display modes: Hijri date (type=2), Gregorian date (type=3),
 * and by id (type=0/1). Shows toolbar with course/date information.
 */
@SuppressWarnings("unused")
public class CoursesFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public int id;
    public String title;
    /**
     * Null until DataLoader's step 0 fills it. It stays null when the query throws, and step 1
     * then shows a no-data toast.
     */
    public ArrayList items;
    /**
     * 0 and 1 select by master id, 2 by Hijri month and year, 3 by Gregorian month and year.
     * DataLoader loads nothing for any other value.
     */
    public int type = 0;
    public int month;
    public int year;
    public BackgroundTask loadTask;
    public MalazmDatabase repository;

    @Override
    public void onDestroy() {
        // Only a request; the runtime may ignore it.
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The search action is hidden while this fragment is shown.
        MenuItem action_search = menu.findItem(R.id.action_search);
        action_search.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.courses_main, container, false);

        final BottomNavigationView bottomNavigationView = requireActivity().findViewById(R.id.bottom_navigation);
        // A layout has either a bottom navigation bar or a navigation rail. With the bar the home
        // entry is checked; with the rail its first item is checked.
        if (bottomNavigationView != null) {
            bottomNavigationView
                    .getMenu().findItem(R.id.ndr_home).setChecked(true);
        } else {
            final NavigationRailView navigationRailView = requireActivity().findViewById(R.id.navigationRail);
            navigationRailView.setSelected(false);
            navigationRailView.getMenu().getItem(0).setChecked(true);
        }

        final Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("");
        final TextView toolbarSubtitle = toolbar.findViewById(R.id.toolbar_subtitle);
        toolbarSubtitle.setVisibility(View.VISIBLE);

        {
            // Throws IllegalStateException when the fragment has no arguments, so bundle below is
            // not null.
            requireArguments();
            final Bundle bundle = getArguments();

            // Passes unless name is exactly the empty string. A null name still passes, so title
            // can end up null.
            if (!"".equals(bundle.getString("name")) && (
                    (null == bundle.getString("name")) || (!bundle.getString("name").equals("")))) {
                try {
                    this.type = bundle.getInt("type");

                    // Types 0 and 1 read an id; every other type reads month and year instead.
                    if ((this.type == 0) || (this.type == 1)) {
                        this.id = bundle.getInt("id");
                        this.title = bundle.getString("name");
                        toolbarSubtitle.setText("دروس");
                    } else {
                        this.month = bundle.getInt("month");
                        this.year = bundle.getInt("year");
                        this.title = bundle.getString("name");
                        toolbarSubtitle.setText("دروس بتاريخ");
                    }

                } catch (Exception e) {
                    // Any failure while reading the bundle resets these selection fields. type
                    // keeps whatever value was assigned before the failure.
                    this.id = 0;
                    this.month = 0;
                    this.year = 0;
                    this.title = "";
                }
            }
        }

        this.recyclerView = view.findViewById(R.id.list);
        // One column per columnWidth of screen width, with at least one. For example, 1080 px over
        // 360 px gives 3 columns, and a screen narrower than one column gives 0, which is raised
        // to 1.
        final int span_count = Math.max(1, this.getResources().getDisplayMetrics().widthPixels / this.getResources().getDimensionPixelSize(R.dimen.columnWidth));

        this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), span_count));
        final TextView coursesTitle = view.findViewById(R.id.coursesTitle);
        coursesTitle.setText(this.title);

        final TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        // The title view is optional in the toolbar layout.
        if (null != toolbarTitle) {
            toolbarTitle.setVisibility(View.VISIBLE);
            toolbarTitle.setText(this.title);
        }

        // Must exist before the loader is queued, since DataLoader's step 0 queries it.
        this.repository = new MalazmDatabase(this.getActivity());

        this.loadTask = new BackgroundTask(this);
        // Step 0 runs the query on the task's executor and then posts step 1, which binds the
        // result.
        this.loadTask.executor.execute(new DataLoader(this.loadTask, 0));

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        System.gc();
    }

}

/*
 * Each pull starts a new BackgroundTask and stores it as the first fragment's loader, so the
 * loader's second step can reach and shut down its executor. It then queues the first step and
 * clears the spinner at once, not when loading ends.
 */
package app.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import tasks.BackgroundTask;

/**
 * Pull-to-refresh handler. Mode 1 (HomeFragment2's) reloads the home list; any other mode
 * (CoursesFragment2 passes 0) reloads courses. first holds the loader and refresh layout; second
 * hosts the task.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final BaseFragment first;
    public final BaseFragment second;
    public final int mode;

    public RefreshListener(BaseFragment first, BaseFragment second, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onRefresh() {
        switch (this.mode) {
            case 1:
                BackgroundTask homeTask = new BackgroundTask((HomeFragment2) this.second);
                ((HomeFragment2) this.first).loader = homeTask;
                homeTask.executor.execute(new DataLoadTask(homeTask, 0));
                ((HomeFragment2) this.first).refreshLayout.setRefreshing(false);
                break;
            default:
                // The task's owner is the second fragment. LoadTask casts it back to
                // CoursesFragment2 to fill its items and build the list.
                BackgroundTask coursesTask = new BackgroundTask((CoursesFragment2) this.second);
                ((CoursesFragment2) this.first).loader = coursesTask;
                coursesTask.executor.execute(new LoadTask(coursesTask, 0));
                ((CoursesFragment2) this.first).refreshLayout.setRefreshing(false);

        }
    }
}

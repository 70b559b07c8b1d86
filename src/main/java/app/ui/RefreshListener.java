package app.ui;

import java.util.concurrent.ExecutorService;

import tasks.BackgroundTask;

/**
 * Pull-to-refresh handler. Mode 0 reloads the home list; any other mode reloads courses. first
 * holds the loader and refresh layout; second hosts the task.
 */
public final class RefreshListener implements s0.k_2 {
    public final BaseFragment first;
    public final BaseFragment second;
    public final int mode;

    public RefreshListener(BaseFragment first, BaseFragment second, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void a() {
        switch (this.mode) {
            case 0:
                BackgroundTask homeTask = new BackgroundTask((HomeFragment2) this.second);
                ((HomeFragment2) this.first).loader = homeTask;
                ((ExecutorService) homeTask.executor).execute(new LoadTask(homeTask, 0));
                ((HomeFragment2) this.first).refreshLayout.setRefreshing(false);
                break;
            default:
                BackgroundTask coursesTask = new BackgroundTask((CoursesFragment2) this.second);
                ((CoursesFragment2) this.first).loader = coursesTask;
                ((ExecutorService) coursesTask.executor).execute(new CoursesLoadTask(coursesTask, 0));
                ((CoursesFragment2) this.first).refreshLayout.setRefreshing(false);

        }
    }
}

/*
 * Loads the course list in two steps that share one BackgroundTask. Mode 0 reads the list from
 * MalazmDatabase into the owning CoursesFragment2, then posts a mode 1 copy of itself to the
 * task's handler. Mode 1 builds the list view from those items, or shows a toast when they are
 * null. The fragment's items field is the only hand-off between the steps, so mode 1 must run
 * after mode 0.
 */
package app.ui;

import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tasks.BackgroundTask;

public final class LoadTask implements Runnable {
    public final BackgroundTask task;
    public final int mode;

    public LoadTask(BackgroundTask task, int mode) {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                CoursesFragment2 fragment = (CoursesFragment2) task.owner;
                try {
                    fragment.items = MalazmDatabase.getBookAdvList();
                } catch (Exception e) {
                }
                // A failed read leaves items as they were, but the second step is still posted so
                // the executor gets shut down.
                task.handler.post(new LoadTask(task, 1));
                break;
            default:
                CoursesFragment2 coursesFragment = (CoursesFragment2) this.task.owner;
                try {
                    if (coursesFragment.items != null) {
                        RecyclerView recyclerView = coursesFragment.recyclerView;
                        LinearLayoutManager layoutManager = new LinearLayoutManager(coursesFragment.getContext(), LinearLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(layoutManager);
                        // Mode 6 is not 3, so rows use the custom_row layout and get no long-press
                        // delete.
                        RecordAdapter adapter = new RecordAdapter(coursesFragment.getContext(), coursesFragment.items, coursesFragment.resultLauncher, 6);
                        recyclerView.setAdapter(adapter);
                    } else {
                        Toast.makeText(coursesFragment.getContext(), "Sorry No Data", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e2) {
                }
                // The fragment's loader is the same task here, because RefreshListener stores it
                // there before queuing mode 0.
                coursesFragment.loader.executor.shutdown();
                break;
        }
    }
}

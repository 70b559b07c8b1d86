/*
 * Loads the rows for a CoursesFragment in two steps. Step 0 queries the fragment's repository
 * according to its type, stores the result in items and posts step 1 through the task's handler.
 * Any other step builds a ContentAdapter from items, or shows a no-data toast when items is null,
 * and then shuts the task's executor down. The task's owner must be a CoursesFragment, and the two
 * steps share state only through its fields.
 */
package app.ui;

import android.widget.Toast;

import raltanix.courses.malazim.R;
import tasks.BackgroundTask;

/** Runnable loading course data off-thread. */
@SuppressWarnings("WeakerAccess")
public final class DataLoader implements Runnable {

    public final BackgroundTask task;
    public final int step;

    public DataLoader(BackgroundTask task, int step) {
        this.step = step;
        this.task = task;
    }

    @Override
    public void run() {
        // The default branch comes first here but still handles every step other than 0.
        switch (this.step) {
            default:
                final CoursesFragment coursesFragment = (CoursesFragment) this.task.owner;

                try {
                    if (coursesFragment.items != null) {
                        // Runs only after step 0 has posted this step, so items holds the latest
                        // successful query, or null if none succeeded.
                        final ContentAdapter contentAdapter = new ContentAdapter(coursesFragment.requireActivity(), coursesFragment.items);
                        coursesFragment.recyclerView.setAdapter(contentAdapter);
                    } else {
                        Toast.makeText(coursesFragment.getActivity(), coursesFragment.requireActivity().getString(R.string.courses_data_none), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ignored) {
                }

                // Runs even when binding threw, so the executor takes no more work once this step
                // ends.
                coursesFragment.loadTask.executor.shutdown();
                break;
            case 0:
                final BackgroundTask task = this.task;
                final CoursesFragment fragment = (CoursesFragment) task.owner;

                try {
                    // Types outside 0 to 3 leave items as it was.
                    switch (fragment.type) {
                        case 0:
                        case 1:
                            fragment.items = fragment.repository.getMalazmByMaster(fragment.id);
                            break;
                        case 2:
                            fragment.items = fragment.repository.getMalazmByHijriDate(fragment.month, fragment.year);
                            break;
                        case 3:
                            // This query takes the month as text; month 7 is passed as "7".
                            fragment.items = fragment.repository.getMalazmByDate(fragment.month + "", fragment.year);
                            break;
                    }
                } catch (Exception e) {
                }

                // Posted even when the query threw, so the fragment always ends up with either a
                // list or a toast.
                task.handler.post(new DataLoader(task, 1));
                break;
        }
    }
}

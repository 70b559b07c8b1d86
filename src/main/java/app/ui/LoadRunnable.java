/*
 * Loads messages in two steps. The LOAD step runs on the task's executor, reads all messages from
 * the database into the owning MessagesFragment, and posts the UPDATE step to the task's handler.
 * The UPDATE step builds a ResultsAdapter for the list and shuts the executor down. Both steps
 * cast the owner to MessagesFragment, so the owner must be one.
 */
package app.ui;

import android.widget.Toast;

import raltanix.courses.malazim.R;
import tasks.BackgroundTask;

public class LoadRunnable implements Runnable {

    public static final int LOAD = 0;
    private final static int UPDATE = 1;
    private final BackgroundTask task;
    final int taskId;

    public LoadRunnable(BackgroundTask task, int taskId) {
        this.taskId = taskId;
        this.task = task;
    }

    @Override
    public void run() {

        switch (taskId) {
            case LOAD: {
                MessagesFragment fragment = (MessagesFragment) task.owner;
                try {
                    // A failed read leaves messages unchanged: null on the first load, which the
                    // update step reports with the result_is_zero toast.
                    fragment.messages = MalazmDatabase.getAllMessages();
                } catch (Exception e) {
                }
                task.handler.post(new LoadRunnable(task, UPDATE));
                break;
            }
            default:
                MessagesFragment fragment = (MessagesFragment) task.owner;

                try {
                    if (fragment.messages != null) {


                        // An empty list still gets a new adapter, so old rows are cleared, and a
                        // toast is shown as well.
                        if (fragment.messages.size() == 0)
                            Toast.makeText(fragment.getContext(), "لا يوجد مقتطفات", Toast.LENGTH_LONG).show();

                        ResultsAdapter listAdapter = new ResultsAdapter(fragment.requireActivity(), fragment.messages);
                        fragment.resultsList.setAdapter(listAdapter);

                    } else {
                        Toast.makeText(fragment.getContext(), fragment.requireActivity().getString(R.string.result_is_zero), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }

                // Shuts down the executor of fragment.loadTask, whether or not the steps above
                // threw. Both starters shown store their task there first, so this is the executor
                // that ran the load step.
                fragment.loadTask.executor.shutdown();
                break;
        }

    }
}

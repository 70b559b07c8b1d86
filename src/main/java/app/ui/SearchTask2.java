/*
 * Runs one search in two steps on the same BackgroundTask. Mode 0 reads the query text and exact
 * flag from the fragment, calls MalazmDatabase.searchPages with 1 for exact and 0 otherwise,
 * stores the list and posts a mode 1 copy to the task's handler. Mode 1 shows the count and a
 * MultiModeAdapter over the results, or removes the adapter when they are null. It then dismisses
 * the shared progress dialog and shuts down the executor.
 */
package app.ui;

import android.app.Dialog;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import raltanix.courses.malazim.R;
import tasks.BackgroundTask;
import tasks.DialogHelper;

public final class SearchTask2 implements Runnable {
    public final BackgroundTask task;
    public final int mode;

    public SearchTask2(BackgroundTask task, int mode) {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                SearchFragment fragment = (SearchFragment) task.owner;
                try {
                    boolean exact = fragment.exactCheck.isChecked();
                    String query = fragment.inputText.getText().toString();
                    ArrayList results = MalazmDatabase.searchPages(query, exact ? 1 : 0);
                    fragment.results = results;
                } catch (Exception e) {}
                // A failed search is swallowed above, but the second step is still posted, so the
                // dialog still gets dismissed.
                task.handler.post(new SearchTask2(task, 1));
                break;
            default:
                SearchFragment searchFragment = (SearchFragment) this.task.owner;
                try {
                    ArrayList results = searchFragment.results;
                    int count;
                    if (results != null) {
                        count = results.size();
                        // An empty list still gets a count of 0 and an empty adapter, plus a
                        // toast. A null list instead removes the adapter entirely.
                        if (count == 0) {
                            Toast.makeText(searchFragment.getContext(), searchFragment.getString(R.string.no_results_found), Toast.LENGTH_LONG).show();
                        }
                        TextView countView = searchFragment.countText;
                        String label = searchFragment.getString(R.string.count_results);
                        countView.setText(label + count);
                        RecyclerView resultsList = searchFragment.resultsList;
                        LinearLayoutManager layoutManager = new LinearLayoutManager(searchFragment.getContext(), LinearLayoutManager.VERTICAL, false);
                        resultsList.setLayoutManager(layoutManager);
                        // The query text is read again from the field, which may have changed
                        // since mode 0 ran.
                        MultiModeAdapter adapter = new MultiModeAdapter(searchFragment.getContext(), searchFragment.results, searchFragment.inputText.getText().toString(), searchFragment.exactCheck.isChecked());
                        resultsList.setAdapter(adapter);
                    } else {
                        searchFragment.countText.setText(searchFragment.getString(R.string.count_results) + 0);
                        RecyclerView resultsList = searchFragment.resultsList;
                        resultsList.setAdapter(null);
                        Toast.makeText(searchFragment.getContext(), searchFragment.getString(R.string.nothing_found), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e2) {
                    // Any failure while showing results falls back to a fixed zero-count label.
                    searchFragment.countText.setText("عدد النتائج : 0");
                }
                Dialog progress = DialogHelper.progressDialog;
                if (progress != null && progress.isShowing()) {
                    DialogHelper.progressDialog.dismiss();
                }
                // Each search builds its own BackgroundTask, so its executor is shut down here
                // once the results are shown.
                searchFragment.searchTask.executor.shutdown();
                break;
        }
    }
}

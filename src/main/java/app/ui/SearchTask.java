/*
 * Runs a search in two steps that share the owning SpeechSearchFragment's results field. Kind 0
 * runs on the BackgroundTask's executor: it queries MalazmDatabase.searchPages with the query text
 * and the exact flag as 1 or 0, stores the list, then posts a kind-1 SearchTask to task.handler.
 * Kind 1 shows the count and an adapter, or clears the list when results is null. It then closes
 * the shared progress dialog and shuts the executor down. Kind 0 must come first, because kind 1
 * only reads what it left behind.
 */
package app.ui;

import android.app.Dialog;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import raltanix.courses.malazim.R;
import tasks.BackgroundTask;
import tasks.DialogHelper;

public final class SearchTask implements java.lang.Runnable {
    public final int kind;
    public final BackgroundTask task;

    public SearchTask(BackgroundTask task, int kind) {
        this.kind = kind; this.task = task;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // task.owner must be a SpeechSearchFragment for either kind.
                SpeechSearchFragment fragment = (SpeechSearchFragment) task.owner;
                try {
                    int exactMatch = 0;
                    if(fragment.exactMatchBox.isChecked()) exactMatch = 1;
                    fragment.results = MalazmDatabase.searchPages(fragment.queryInput.getText().toString(), exactMatch);
                }
                catch (Exception ignored) {}
                // The display step is posted even after a failure, so the progress dialog is
                // always closed.
                task.handler.post(new SearchTask(task, 1));
                break;
            default:
                fragment = (SpeechSearchFragment) task.owner;
                try {
                    if(fragment.results != null) {
                        final int size = fragment.results.size();
                        // An empty list still gets a toast plus a count of 0 and an empty adapter
                        // below.
                        if (size == 0) {
                            String msg = fragment.getString(R.string.no_order_results);
                            Toast.makeText(fragment.getContext(), msg, Toast.LENGTH_LONG).show();
                        }
                        // The count is appended to the resource text, for example 12 results show
                        // as that text followed by 12.
                        fragment.statusText.setText(fragment.getString(R.string.search_result_count) + size);

                        LinearLayoutManager layoutManager = new LinearLayoutManager(fragment.getContext(), LinearLayoutManager.VERTICAL, false);
                        fragment.resultsList.setLayoutManager(layoutManager);

                        // The adapter gets the untrimmed query, which its click listener trims
                        // later.
                        MultiModeAdapter adapter = new MultiModeAdapter(fragment.getContext(), fragment.results, fragment.queryInput.getText().toString(), fragment.exactMatchBox.isChecked());
                        fragment.resultsList.setAdapter(adapter);
                    }
                    else {
                        // With no result list, the count shows 0 and any earlier results are
                        // removed from the list.
                        fragment.statusText.setText(fragment.getString(R.string.search_result_count) + 0);
                        fragment.resultsList.setAdapter(null);
                        Toast.makeText(fragment.getContext(), fragment.getString(R.string.no_atomic_results), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception ignored) {
                    // On an error while displaying, a fixed literal with a count of 0 is used
                    // instead of the resource text.
                    fragment.statusText.setText("عدد النتائج : 0");
                }
                // progressDialog is a shared static field, so it is checked for null and for being
                // shown before dismissing.
                Dialog progress = DialogHelper.progressDialog;
                if(progress != null) {
                    if (progress.isShowing()) {
                        DialogHelper.progressDialog.dismiss();
                    }
                }
                // The executor accepts no more work after this, which is why each search creates a
                // fresh BackgroundTask.
                fragment.searchTask.executor.shutdown();
                break;
        }
    }
}

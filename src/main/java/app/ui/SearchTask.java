package app.ui;

import android.app.Dialog;
import android.os.Handler;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.concurrent.ExecutorService;

import raltanix.courses.malazim.R;
import tasks.BackgroundTask;
import tasks.DialogHelper;

/**
 * Two-step search. Kind 0 runs the query on the executor thread and then posts kind 1 to the
 * handler, which updates the views. Both steps share one BackgroundTask.
 */
public final class SearchTask implements java.lang.Runnable {
    public final int kind;
    public final BackgroundTask task;

    public SearchTask(BackgroundTask bg, int i) {
        this.kind = i; this.task = bg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                BackgroundTask bg = task;
                SpeechSearchFragment sf = (SpeechSearchFragment) bg.owner;
                try {
                    int exactMatch = 0;
                    if(sf.exactMatchBox.isChecked()) exactMatch = 1;
                    // A failed query is swallowed and results keeps its old value. Step 1 is
                    // posted in every case, so the progress dialog is closed.
                    sf.results = MalazmDatabase.searchPages(sf.queryInput.getText().toString(), exactMatch);
                }
                catch (Exception ignored) {}
                ((Handler) bg.handler).post(new SearchTask(bg, 1));
                break;
            default:
                sf = (SpeechSearchFragment) task.owner;
                try {
                    // A null result list clears the adapter, shows a zero count and shows the
                    // no-results toast.
                    if(sf.results != null) {
                        final int size = sf.results.size();
                        if (size == 0) {
                            String msg = sf.getString(R.string.no_order_results);
                            Toast.makeText(sf.getContext(), msg, Toast.LENGTH_LONG).show();
                        }
                        sf.statusText.setText(sf.getString(R.string.search_result_count) + size);

                        LinearLayoutManager llm = new LinearLayoutManager(sf.getContext(), LinearLayoutManager.VERTICAL, false);
                        sf.resultsList.setLayoutManager(llm);

                        MultiModeAdapter adapter = new MultiModeAdapter(sf.getContext(), sf.results, sf.queryInput.getText().toString(), sf.exactMatchBox.isChecked());
                        sf.resultsList.setAdapter(adapter);
                    }
                    else {
                        sf.statusText.setText(sf.getString(R.string.search_result_count) + 0);
                        sf.resultsList.setAdapter(null);
                        Toast.makeText(sf.getContext(), sf.getString(R.string.no_atomic_results), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception ignored) {
                    sf.statusText.setText("عدد النتائج : 0");
                }
                Dialog pd = DialogHelper.progressDialog;
                if(pd != null) {
                    if (pd.isShowing()) {
                        DialogHelper.progressDialog.dismiss();
                    }
                }
                ((ExecutorService) sf.searchTask.executor).shutdown();
                break;
        }
    }
}

package app.ui;

import android.app.Dialog;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import raltanix.courses.malazim.R;
import tasks.BackgroundTask;
import tasks.DialogHelper;

/**
 * Runs a search in two phases. Mode 0 runs on the executor and queries the database. Any other
 * mode runs through the handler and shows results, dismisses the progress dialog and shuts the
 * executor down.
 */
public final class SearchTask2 implements Runnable {
    public final BackgroundTask owner;
    public final int mode;

    public SearchTask2(BackgroundTask owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                BackgroundTask bg = this.owner;
                SearchFragment frag = (SearchFragment) bg.owner;
                try {
                    boolean exact = frag.exactCheck.isChecked();
                    String query = frag.inputText.getText().toString();
                    ArrayList results = MalazmDatabase.searchPages(query, exact ? 1 : 0);
                    // If the query throws, results keeps its earlier value, which may be null, and
                    // the display phase still runs.
                    frag.results = results;
                } catch (Exception e) {}
                ((Handler) bg.handler).post(new SearchTask2(bg, 1));
                break;
            default:
                SearchFragment frag2 = (SearchFragment) this.owner.owner;
                try {
                    ArrayList results = frag2.results;
                    int count;
                    if (results != null) {
                        count = results.size();
                        if (count == 0) {
                            Toast.makeText(frag2.getContext(), frag2.getString(R.string.no_results_found), Toast.LENGTH_LONG).show();
                        }
                        TextView countView = frag2.countText;
                        String label = frag2.getString(R.string.count_results);
                        countView.setText(label + count);
                        RecyclerView resultsList = frag2.resultsList;
                        // 1 selects vertical orientation.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(frag2.getContext(), 1, false);
                        resultsList.setLayoutManager(layoutManager);
                        MultiModeAdapter adapter = new MultiModeAdapter(frag2.getContext(), frag2.results, frag2.inputText.getText().toString(), frag2.exactCheck.isChecked());
                        resultsList.setAdapter(adapter);
                    } else {
                        // A null list means no search result was ever stored. An empty list takes
                        // the branch above and shows a count of 0 there.
                        frag2.countText.setText(frag2.getString(R.string.count_results) + 0);
                        RecyclerView resultsList2 = frag2.resultsList;
                        resultsList2.setAdapter(null);
                        Toast.makeText(frag2.getContext(), frag2.getString(R.string.nothing_found), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e2) {
                    frag2.countText.setText("عدد النتائج : 0");
                }
                Dialog progress = DialogHelper.progressDialog;
                if (progress != null && progress.isShowing()) {
                    DialogHelper.progressDialog.dismiss();
                }
                // Each search creates a new BackgroundTask, so shutting down its executor here
                // ends only this search.
                ExecutorService executor = (ExecutorService) frag2.searchTask.executor;
                executor.shutdown();
                break;
        }
    }
}

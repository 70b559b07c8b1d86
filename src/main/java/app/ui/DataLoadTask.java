/*
 * Runs a two-step load for HomeFragment2 through a BackgroundTask's owner. Mode 0 runs on the
 * executor, reads the books into the fragment's items and posts a mode 1 copy of itself to the
 * handler. Mode 1 sets a vertical layout manager and a RecordAdapter, or shows a toast when items
 * is null. It then shuts the executor down, so that loader accepts no further tasks.
 */
package app.ui;

import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import tasks.BackgroundTask;

/**
 * Mode 0 loads the records in the background, any other mode shows them on the main thread.
 */
public final class DataLoadTask implements Runnable {
    public final BackgroundTask loader;
    public final int mode;

    public DataLoadTask(BackgroundTask loader, int mode) {
        this.mode = mode;
        this.loader = loader;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                HomeFragment2 fragment = (HomeFragment2)loader.owner;

                // If getBooks throws, items keeps its earlier value, which is null on a new
                // fragment, and the display step then shows the toast.
                try {fragment.items = MalazmDatabase.getBooks();}catch(Exception ignored) {}

                loader.handler.post(new DataLoadTask(loader,1));
                break;
            default:
                HomeFragment2 homeFragment = (HomeFragment2)loader.owner;

                try {
                    if (homeFragment.items != null) {
                        LinearLayoutManager manager = new LinearLayoutManager(homeFragment.getContext(), LinearLayoutManager.VERTICAL, false);
                        homeFragment.recyclerView.setLayoutManager(manager);
                        // The adapter is handed the fragment's resultLauncher.
                        RecordAdapter adapter = new RecordAdapter(homeFragment.getContext() , homeFragment.items ,homeFragment.resultLauncher,3);
                        homeFragment.recyclerView.setAdapter(adapter);
                    } else Toast.makeText(homeFragment.getContext() , "Sorry No Data" , Toast.LENGTH_LONG).show();
                }catch(Exception e) {}

                homeFragment.loader.executor.shutdown();
        }
    }
}

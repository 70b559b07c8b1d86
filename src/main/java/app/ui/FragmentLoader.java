package app.ui;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.concurrent.ExecutorService;

import raltanix.courses.malazim.R;
import tasks.BackgroundTask;

/** Runnable loading fragment content off-thread. */
@SuppressWarnings("WeakerAccess")
public final class FragmentLoader implements Runnable {

    public final BackgroundTask task;
    public final int step;

    public FragmentLoader(BackgroundTask task, int step) {
        this.step = step;
        this.task = task;
    }

    @Override
    public void run() {
        // Step 0 runs on the task's executor and posts step 1; any other step fills the list on
        // the main thread.
        switch (this.step) {
            case 0:
                final BackgroundTask task = this.task;
                final HomeFragment fragment = (HomeFragment) task.owner;
                // secondaryDbHelper only prepares the database; the lists come from dbHelper.
                fragment.secondaryDbHelper = new MalazmDatabase(fragment.getActivity());

                // The lists are only loaded when preparing the database threw nothing.
                try {
                    try {
                        fragment.secondaryDbHelper.prepareDatabase();
                    } finally {
                        // The helper is closed and the executor shut down even when
                        // prepareDatabase throws.
                        if (null != fragment.secondaryDbHelper) {
                            fragment.secondaryDbHelper.close();
                        }
                        // shutdown only refuses new tasks, so this running step still finishes and
                        // posts step 1; the second shutdown in step 1 changes nothing further.
                        if (null != fragment.loadTask) {
                            ((ExecutorService) fragment.loadTask.executor).shutdown();
                        }
                    }

                    try {
                        fragment.pendingCount = fragment.prefs.getInt("SetViewType", 0);
                        // View types 0 and 1 load the master list into messages, 2 loads Hijri and
                        // 3 Gregorian month groups into pendingItems, and other values load
                        // nothing.
                        switch (fragment.pendingCount) {
                            case 0:
                            case 1:
                                fragment.messages = fragment.dbHelper.getMasterList();
                                break;
                            case 2:
                                fragment.pendingItems = fragment.dbHelper.getHijriMonthGroups();
                                break;
                            case 3:
                                fragment.pendingItems = fragment.dbHelper.getGregorianMonthGroups();
                                break;
                        }
                    } catch (Exception ignored) {
                    }
                } catch (Exception e) {
                }

                ((Handler) task.handler).post(new FragmentLoader(task, 1));
                break;
            default:
                final HomeFragment fragment2 = (HomeFragment) this.task.owner;

                try {
                    // The view type is read again here: 0 and 1 show messages, and every other
                    // value shows pendingItems, with a toast when the chosen list is null.
                    fragment2.pendingCount = fragment2.prefs.getInt("SetViewType", 0);

                    switch (fragment2.pendingCount) {
                        case 0:
                        case 1:
                            if (null != fragment2.messages) {
                                final LinearLayoutManager masterLayoutManager = new LinearLayoutManager(fragment2.requireContext());
                                fragment2.messagesList.setLayoutManager(masterLayoutManager);
                                final ItemAdapter idAdapter = new ItemAdapter(fragment2.getActivity(), fragment2.messages, 0);
                                fragment2.messagesList.setAdapter(idAdapter);
                            } else {
                                Toast.makeText(fragment2.getActivity(), fragment2.requireActivity().getString(R.string.courses_data_none), Toast.LENGTH_LONG).show();
                            }
                            break;
                        default:
                            if (null != fragment2.pendingItems) {
                                final LinearLayoutManager mainLayoutManager = new LinearLayoutManager(fragment2.requireContext());
                                fragment2.messagesList.setLayoutManager(mainLayoutManager);
                                final TextListAdapter textListAdapter = new TextListAdapter(fragment2.getActivity(), fragment2.pendingItems, fragment2.pendingCount);
                                fragment2.messagesList.setAdapter(textListAdapter);
                            } else {
                                Toast.makeText(fragment2.getActivity(), fragment2.requireActivity().getString(R.string.courses_data_none), Toast.LENGTH_LONG).show();
                            }
                            break;
                    }

                    // Reached only without an exception, so a failure leaves the loading layout
                    // visible and the list hidden.
                    fragment2.loadingLayout.setVisibility(View.GONE);
                    fragment2.messagesList.setVisibility(View.VISIBLE);
                } catch (Exception ignored) {
                }

                ((ExecutorService) fragment2.loadTask.executor).shutdown();
                break;
        }
    }
}

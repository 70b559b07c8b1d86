/*
 * Loads the home screen's list for a HomeFragment in two steps. Step 0 runs on the task's
 * executor: it prepares the database through a new helper and closes that helper. It then reads
 * the saved view type and loads either master records or month groups through the fragment's
 * dbHelper. It always posts step 1 through the task's handler. Step 1 reads the view type again,
 * sets a matching adapter on the recycler view, swaps the loading layout for the list and shuts
 * the executor down. The task's owner must be a HomeFragment, and both steps share state only
 * through its fields.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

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
        switch (this.step) {
            case 0:
                final BackgroundTask task = this.task;
                final HomeFragment fragment = (HomeFragment) task.owner;
                // This helper only prepares the database, and the finally block closes it whether
                // or not preparing succeeds.
                fragment.secondaryDbHelper = new MalazmDatabase(fragment.getActivity());

                // The lists are only loaded when preparing the database threw nothing.
                try {
                    try {
                        fragment.secondaryDbHelper.prepareDatabase();
                    } finally {
                        if (null != fragment.secondaryDbHelper) {
                            fragment.secondaryDbHelper.close();
                        }
                        if (null != fragment.loadTask) {
                            // Shutdown does not stop this running step. Step 1 still runs because
                            // it goes through the handler, not the executor.
                            fragment.loadTask.executor.shutdown();
                        }
                    }

                    try {
                        // A missing preference counts as view type 0.
                        fragment.viewType = fragment.prefs.getInt("SetViewType", 0);
                        // View types 0 and 1 load the master list into masterRecords, 2 loads Hijri and
                        // 3 Gregorian month groups into monthGroups, and other values load
                        // nothing.
                        switch (fragment.viewType) {
                            case 0:
                            case 1:
                                // These lists come from dbHelper, not from the helper closed
                                // above.
                                fragment.masterRecords = fragment.dbHelper.getMasterList();
                                break;
                            case 2:
                                fragment.monthGroups = fragment.dbHelper.getHijriMonthGroups();
                                break;
                            case 3:
                                fragment.monthGroups = fragment.dbHelper.getGregorianMonthGroups();
                                break;
                        }
                    } catch (Exception ignored) {
                    }
                } catch (Exception e) {
                }

                // Posted whether or not loading succeeded, so step 1 always runs and shows a toast
                // for a null list.
                task.handler.post(new FragmentLoader(task, 1));
                break;
            default:
                final HomeFragment homeFragment = (HomeFragment) this.task.owner;

                try {
                    // The view type is read again here: 0 and 1 show masterRecords, and every other
                    // value shows monthGroups, with a toast when the chosen list is null.
                    homeFragment.viewType = homeFragment.prefs.getInt("SetViewType", 0);

                    switch (homeFragment.viewType) {
                        case 0:
                        case 1:
                            if (null != homeFragment.masterRecords) {
                                final LinearLayoutManager masterLayoutManager = new LinearLayoutManager(homeFragment.requireContext());
                                homeFragment.recyclerView.setLayoutManager(masterLayoutManager);
                                final ItemAdapter itemAdapter = new ItemAdapter(homeFragment.getActivity(), homeFragment.masterRecords, 0);
                                homeFragment.recyclerView.setAdapter(itemAdapter);
                            } else {
                                Toast.makeText(homeFragment.getActivity(), homeFragment.requireActivity().getString(R.string.courses_data_none), Toast.LENGTH_LONG).show();
                            }
                            break;
                        default:
                            if (null != homeFragment.monthGroups) {
                                final LinearLayoutManager mainLayoutManager = new LinearLayoutManager(homeFragment.requireContext());
                                homeFragment.recyclerView.setLayoutManager(mainLayoutManager);
                                // The view type goes to the adapter together with the groups that
                                // step 0 chose for it.
                                final TextListAdapter textListAdapter = new TextListAdapter(homeFragment.getActivity(), homeFragment.monthGroups, homeFragment.viewType);
                                homeFragment.recyclerView.setAdapter(textListAdapter);
                            } else {
                                Toast.makeText(homeFragment.getActivity(), homeFragment.requireActivity().getString(R.string.courses_data_none), Toast.LENGTH_LONG).show();
                            }
                            break;
                    }

                    // Skipped when anything above throws, so in that case the loading layout stays
                    // visible and the list stays hidden.
                    homeFragment.loadingLayout.setVisibility(View.GONE);
                    homeFragment.recyclerView.setVisibility(View.VISIBLE);
                } catch (Exception ignored) {
                }

                // Calling shutdown again after step 0's call has no further effect.
                homeFragment.loadTask.executor.shutdown();
                break;
        }
    }
}

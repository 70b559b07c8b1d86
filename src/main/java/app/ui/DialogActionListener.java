/*
 * Handles a click on a dialog button, with kind choosing the action and target holding whatever
 * that action needs. Kind 0 finishes an Activity1, kind 1 opens a RamadanDayFragment for the
 * current row of a WeekFragment, and any other kind opens a page from a FacebookGroup's activity.
 * Each branch casts target to the type its kind expects, so a mismatched pair throws
 * ClassCastException on click. Each branch dismisses the dialog as its last step, so the dialog
 * closes even when kind 1 finds no row.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import dialogs.FacebookGroup;
import model.DayRecord;
import raltanix.courses.malazim.Activity1;
import raltanix.courses.malazim.R;

public final class DialogActionListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Dialog dialog;

    public DialogActionListener(Object target, Dialog dialog, int kind) {
        this.kind = kind; this.target = target; this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {

        switch (kind) {
            case 0:
                ((Activity1) target).finish();
                // Dismissing after finish() still matters, because the dialog window belongs to
                // the activity being finished.
                dialog.dismiss();
                break;
            case 1:
                WeekFragment weekFragment = ((WeekFragment) target);
                // Reads the row at the adapter's mode field (today's row, set when it was bound) as
                // it stands at click time, not when the dialog was built.
                DayRecord weekItem = (DayRecord) weekFragment.weekList.get(weekFragment.listAdapter.mode);
                // When the row is null, no fragment is opened, but the dialog is still dismissed
                // below.
                if (weekItem != null) {
                    Fragment dayFragment = new RamadanDayFragment();
                    Bundle arguments = new Bundle();
                    // The row's six values travel to the new fragment in its arguments bundle
                    // under these keys.
                    arguments.putInt("mlz_id", weekItem.mlzId);
                    arguments.putInt("day", weekItem.day);
                    arguments.putInt("page", weekItem.page);
                    arguments.putString("mlzPg", weekItem.mlzPage);
                    arguments.putString("from", weekItem.from);
                    arguments.putString("to", weekItem.to);
                    dayFragment.setArguments(arguments);
                    FragmentManager fragmentManager = weekFragment.requireActivity().getSupportFragmentManager();
                    // replace() swaps out whatever fragment sits in fragment_holder. commit()
                    // schedules the change instead of running it at once.
                    fragmentManager.beginTransaction().replace(R.id.fragment_holder, dayFragment).commit();
                }
                dialog.dismiss();
                break;
            // This branch covers kind 2 and every other value not matched above.
            default:
                FacebookGroup group = (FacebookGroup) target;
                // Opens the address held in R.string.facebook with any app that handles
                // ACTION_VIEW.
                Intent i = new Intent(Intent.ACTION_VIEW);
                Activity1 activity = group.activity;
                i.setData(Uri.parse(activity.getResources().getString(R.string.facebook)));
                activity.startActivity(i);
                dialog.dismiss();
                break;
        }
    }
}

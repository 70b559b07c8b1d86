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

/**
 * Click handler shared by several dialogs. The kind value sets what target must be: 0 an
 * Activity1, 1 a WeekFragment, any other value a FacebookGroup. A mismatched pair throws
 * ClassCastException on click.
 */
public final class DialogActionListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Dialog dialog;

    public DialogActionListener(Object target, Dialog d, int kind) {
        this.kind = kind; this.target = target; this.dialog = d;
    }

    @Override
    public final void onClick(View v) {

        switch (kind) {
            case 0:
                int state = Activity1.isOpened;
                ((Activity1) target).finish();
                dialog.dismiss();
                break;
            case 1:
                WeekFragment wc = ((WeekFragment) target);
                // Reads the row at the adapter's mode field (today's row, set when it was bound) as
                // it stands at click time, not when the dialog was built.
                DayRecord weekItem = (DayRecord) wc.weekList.get(wc.listAdapter.mode);
                // A null row skips navigation, but the dialog is still dismissed below.
                if (weekItem != null) {
                    Fragment r = new RamadanDayFragment();
                    Bundle ba = new Bundle();
                    ba.putInt("mlz_id", weekItem.mlzId);
                    ba.putInt("day", weekItem.day);
                    ba.putInt("page", weekItem.page);
                    ba.putString("mlzPg", weekItem.mlzPage);
                    ba.putString("from", weekItem.from);
                    ba.putString("to", weekItem.to);
                    r.setArguments(ba);
                    FragmentManager fm = ((WeekFragment) target).requireActivity().getSupportFragmentManager();
                    fm.beginTransaction().replace(R.id.fragment_holder, r).commit();
                }
                dialog.dismiss();
                break;
            default:
                FacebookGroup info = (FacebookGroup) target;
                // Opens the address held in R.string.facebook with any app that handles
                // ACTION_VIEW. info.activity must be an Activity1.
                Intent i = new Intent(Intent.ACTION_VIEW);
                Activity1 activity = (Activity1) info.activity;
                i.setData(Uri.parse(activity.getResources().getString(R.string.facebook)));
                activity.startActivity(i);
                dialog.dismiss();
                break;
        }
    }
}

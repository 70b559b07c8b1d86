/*
 * A row click builds a fresh CoursesFragment with its argument bundle and swaps it into the holder
 * container in a single transaction through the activity's support fragment manager.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import raltanix.courses.malazim.Activity1;
import raltanix.courses.malazim.R;

/**
 * Opens CoursesFragment for one record in fragment_holder, passing id, name and type as arguments.
 */
public final class OpenDetailListener implements View.OnClickListener {
    public final ItemAdapter adapter;
    public final int recordId;
    public final String recordName;

    public OpenDetailListener(ItemAdapter adapter, int recordId, String recordName) {
        this.adapter = adapter;
        this.recordId = recordId;
        this.recordName = recordName;
    }

    @Override
    public final void onClick(View view) {
        androidx.fragment.app.Fragment detailFragment = new CoursesFragment();
        Bundle args = new Bundle();
        args.putInt("id", this.recordId);
        args.putString("name", this.recordName);
        // From this listener the type is always 1.
        args.putInt("type", 1);
        detailFragment.setArguments(args);
        // The adapter's context must be an Activity1. Any other context fails this cast with a
        // ClassCastException.
        androidx.fragment.app.FragmentManager manager = ((Activity1) this.adapter.context).getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
        // replace removes the fragment now in fragment_holder. With no addToBackStack, Back does
        // not return to it.
        transaction.replace(R.id.fragment_holder, detailFragment);
        transaction.commit();
    }
}

/*
 * Opens CoursesFragment for one month row. It parses the month and year strings to ints, packs
 * them with the adapter's kind and the row name into the fragment's arguments, and replaces
 * whatever is in fragment_holder. The adapter's context must be an Activity1, or the cast before
 * the fragment manager lookup throws.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import raltanix.courses.malazim.Activity1;
import raltanix.courses.malazim.R;

public final class MonthClickListener implements View.OnClickListener {
	public final String month, year, name;
	public final TextListAdapter owner;

    public MonthClickListener(TextListAdapter owner, String month, String year, String name) {
        this.owner = owner;
        this.month = month;
        this.year = year;
        this.name = name;
    }

    @Override
    public final void onClick(View v) {
        // Integer.parseInt turns "03" into 3, and it throws NumberFormatException for an empty or
        // non-numeric string.
        int m = Integer.parseInt(this.month);
        int y = Integer.parseInt(year);
        CoursesFragment frag = new CoursesFragment();
        Bundle args = new Bundle();
        args.putInt("month" , m);
        args.putInt("year" , y);
        args.putInt("type" , owner.kind);
        args.putString("name" , this.name);
        frag.setArguments(args);
        androidx.fragment.app.FragmentManager manager = ((Activity1) owner.context).getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_holder , frag);
        // commit runs asynchronously, and with no addToBackStack, Back does not return to the
        // replaced fragment.
        transaction.commit();
    }
}

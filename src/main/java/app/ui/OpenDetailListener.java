package app.ui;

import android.os.Bundle;
import android.view.View;

import raltanix.courses.malazim.Activity1;
import raltanix.courses.malazim.R;

/**
 * Opens CoursesFragment for one record in frame_idTab1, passing id, name and type as arguments.
 */
public final class OpenDetailListener implements View.OnClickListener {
    public final IdListAdapter activity;
    public final int recordId;
    public final String recordName;

    public OpenDetailListener(IdListAdapter activity, int recordId, String recordName) {
        this.activity = activity;
        this.recordId = recordId;
        this.recordName = recordName;
    }

    @Override
    public final void onClick(View view) {
        androidx.fragment.app.r_2 detailFragment = new CoursesFragment();
        Bundle args = new Bundle();
        args.putInt("id", this.recordId);
        args.putString("name", this.recordName);
        args.putInt("type", 1);
        detailFragment.M(args);
        androidx.fragment.app.G_2 manager = ((Activity1) this.activity.context).k();
        // Throws NullPointerException at this point if the activity returns no manager.
        manager.getClass();
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(manager);
        transaction.i(R.id.frame_idTab1, detailFragment);
        transaction.d(false);
    }
}

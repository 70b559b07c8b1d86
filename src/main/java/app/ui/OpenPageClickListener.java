/*
 * Click handler that opens a RamadanDayFragment for one record. It copies its stored ids and
 * strings into the fragment's argument Bundle, then replaces whatever is in fragment_holder with
 * that fragment.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import raltanix.courses.malazim.Activity1;
import raltanix.courses.malazim.R;

public final class OpenPageClickListener implements View.OnClickListener {
   public final RecordAdapter owner;
   public final int mlzId;
   public final int day;
   public final int page;
   public final String mlzPg;
   public final String from;
   public final String to;

   public OpenPageClickListener(RecordAdapter owner, int mlzId, int day, int page, String mlzPg, String from, String to) {
      super();
      this.owner = owner;
      this.mlzId = mlzId;
      this.day = day;
      this.page = page;
      this.mlzPg = mlzPg;
      this.from = from;
      this.to = to;
   }

   @Override
   public final void onClick(View view) {
      RamadanDayFragment fragment = new RamadanDayFragment();
      Bundle bundle = new Bundle();
      bundle.putInt("mlz_id", this.mlzId);
      bundle.putInt("day", this.day);
      bundle.putInt("page", this.page);
      bundle.putString("mlzPg", this.mlzPg);
      bundle.putString("from", this.from);
      bundle.putString("to", this.to);
      fragment.setArguments(bundle);
      // Assumes the adapter's context is an Activity1; any other context throws ClassCastException
      // here. The transaction is never added to the back stack, so Back does not return to the
      // replaced fragment.
      Activity1 activity = (Activity1)this.owner.context;
      FragmentManager fragManager = activity.getSupportFragmentManager();
      FragmentTransaction fragTrans = fragManager.beginTransaction();
      fragTrans.replace(R.id.fragment_holder, fragment);
      fragTrans.commit();
   }
}

/*
 * Holds a RecyclerView row and caches its day_number title view and its content_item container, so
 * binding needs no repeated lookups.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import raltanix.courses.malazim.R;

public final class TitleViewHolder extends RecyclerView.ViewHolder {
   public final TextView title;
   public final LinearLayout container;

   public TitleViewHolder(View view) {
      super(view);
      this.title = view.findViewById(R.id.day_number);
      this.container = view.findViewById(R.id.content_item);
   }
}

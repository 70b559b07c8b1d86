/*
 * Holds a list row's five text views, looked up once when the row is created so binding code can
 * set them without repeated findViewById calls; an id absent from the row layout leaves its field
 * null.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import raltanix.courses.malazim.R;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleText;
    public final TextView pageText;
    public final TextView labelText;
    public final TextView numberText;
    public final TextView countText;

    public ItemViewHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.text1);
        pageText = itemView.findViewById(R.id.text2);
        labelText = itemView.findViewById(R.id.text3);
        numberText = itemView.findViewById(R.id.small_text);
        countText = itemView.findViewById(R.id.text9);
    }
}

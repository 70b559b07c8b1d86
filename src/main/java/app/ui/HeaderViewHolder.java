/*
 * Holds the header row's two text views, found once by id when the holder is built, so binding
 * code can set the title and count directly.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import raltanix.courses.malazim.R;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView label;
    public final TextView value;

    public HeaderViewHolder(View view) {
        super(view);
        this.label = view.findViewById(R.id.idTitle);
        this.value = view.findViewById(R.id.idCountValue);
    }
}

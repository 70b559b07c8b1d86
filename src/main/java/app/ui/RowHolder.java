/*
 * Holds a list row's three text views, found once when the holder is created so binding reuses
 * them. detailText comes from the author id, titleText from title and subtitleText from info.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import raltanix.courses.malazim.R;

public final class RowHolder extends RecyclerView.ViewHolder {
    public final TextView detailText;
    public final TextView titleText;
    public final TextView subtitleText;

    public RowHolder(View itemView) {
        super(itemView);
        detailText = itemView.findViewById(R.id.author);
        titleText = itemView.findViewById(R.id.title);
        subtitleText = itemView.findViewById(R.id.info);
    }
}

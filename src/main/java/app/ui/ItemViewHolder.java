package app.ui;

import android.view.View;
import android.widget.TextView;

import raltanix.courses.malazim.R;

/**
 * Looks up the five text views once per row. An id missing from the row layout leaves that field
 * null.
 */
public final class ItemViewHolder extends i0.a0_2 {
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView detailView;
    public final TextView numberView;
    public final TextView dateView;

    public ItemViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.text1);
        subtitleView = itemView.findViewById(R.id.text2);
        detailView = itemView.findViewById(R.id.text3);
        numberView = itemView.findViewById(R.id.small_text);
        dateView = itemView.findViewById(R.id.text9);
    }
}

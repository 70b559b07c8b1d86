package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import raltanix.courses.malazim.R;

/**
 * Holds the views of one saved-record row. Both row layouts the adapter inflates must contain
 * these ids, or the matching field is null.
 */
public final class ResultViewHolder extends RecyclerView.ViewHolder {
    public final TextView index;
    public final TextView page;
    public final TextView title;
    public final TextView lineNumber;
    public final TextView count;
    public final TextView dateText;
    public final ImageView icon;

    public ResultViewHolder(View view) {
        super(view);
        this.index = (TextView) view.findViewById(R.id.id_result_index);
        this.page = (TextView) view.findViewById(R.id.id_result_page);
        this.title = (TextView) view.findViewById(R.id.id_result_title);
        this.lineNumber = (TextView) view.findViewById(R.id.id_result_line);
        this.count = (TextView) view.findViewById(R.id.id_result_count);
        this.dateText = (TextView) view.findViewById(R.id.id_result_date);
        this.icon = (ImageView) view.findViewById(R.id.ic_arrow_left);
    }
}

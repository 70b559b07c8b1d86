/*
 * Caches the seven views of a result row by id, so RecordAdapter can fill them on each bind
 * without repeated lookups.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import raltanix.courses.malazim.R;

public final class ResultViewHolder extends RecyclerView.ViewHolder {
    public final TextView index;
    public final TextView page;
    public final TextView title;
    public final TextView lineNumber;
    public final TextView count;
    public final TextView dateText;
    public final ImageView icon;

    /**
     * Both custom_row and custom_row_result feed this holder. findViewById returns null for any of
     * these ids that a layout lacks.
     */
    public ResultViewHolder(View view) {
        super(view);
        this.index = view.findViewById(R.id.id_result_index);
        this.page = view.findViewById(R.id.id_result_page);
        this.title = view.findViewById(R.id.id_result_title);
        this.lineNumber = view.findViewById(R.id.id_result_line);
        this.count = view.findViewById(R.id.id_result_count);
        this.dateText = view.findViewById(R.id.id_result_date);
        this.icon = view.findViewById(R.id.ic_arrow_left);
    }
}

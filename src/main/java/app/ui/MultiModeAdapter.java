/*
 * Adapts a list of SearchResult items to rows inflated from sura_item. Each bind fills an
 * ItemViewHolder and attaches a kind-1 LessonPageClickListener. That listener reads context,
 * keyword and exactMatch back from this adapter, so those fields must stay set for as long as rows
 * can be clicked. mode is fixed at 0 and has no effect on binding.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import model.SearchResult;
import raltanix.courses.malazim.R;

/**
 * Lists search results: context is the host context, results the result list, keyword the query and
 * exactMatch the exact-match flag.
 */
public final class MultiModeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int mode;
    public final Context context;
    public List results;
    public final String keyword;
    public boolean exactMatch;

    /**
     * The exact flag is kept in exactMatch, and LessonPageClickListener reads it back
     * from there.
     */
    public MultiModeAdapter(Context context, ArrayList results, String keyword, boolean exact) {
        super();
        this.mode = 0; this.context = context; this.results = results; this.keyword = keyword; this.exactMatch = exact;
    }

    @Override
    public final int getItemCount() {
        // An empty list shows no rows.
        return results.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        List results = this.results;
        // Every element must be a SearchResult, or the casts here throw ClassCastException.
        int mlzId = ((SearchResult) results.get(position)).mlzId;
        int page = ((SearchResult) results.get(position)).page;
        // Concatenating with "" turns the int into its decimal text, for example 12 becomes "12".
        itemHolder.numberText.setText("" + mlzId);
        itemHolder.titleText.setText(((SearchResult) results.get(position)).title);
        itemHolder.pageText.setText("" + page);
        // The label is wrapped in parentheses after the resource text; a label of 7 reads as the
        // resource text followed by " ( 7 )".
        itemHolder.labelText.setText(context.getString(R.string.match_count_label) + " ( " + ((SearchResult) results.get(position)).label + " )");
        itemHolder.countText.setText("" + ((SearchResult) results.get(position)).page);
        // The listener gets the page as shown, and it subtracts one itself before launching.
        itemHolder.itemView.setOnClickListener(new LessonPageClickListener(this, mlzId, page, 1));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.sura_item, parent, false);
        return new ItemViewHolder(view);
    }
}

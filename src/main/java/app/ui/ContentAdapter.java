/*
 * Shows course summaries as rows, each with a title and a drawable chosen by the summary's id, and
 * opens that lesson when a row is tapped. The adapter keeps the caller's list by reference. Each
 * bind casts the row's element to MalazmSummary, resolves its drawable and attaches an
 * OpenContentClickListener of kind 0, which starts ContentActivity.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import model.MalazmSummary;
import raltanix.courses.malazim.R;

/**
 * RecyclerView Adapter for course items with icons.
 * Binds MalazmSummary data to rows displaying course title and icon.
 */
@SuppressWarnings("WeakerAccess")
public final class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final FragmentActivity context;
    /**
     * Raw list whose elements are cast to MalazmSummary during binding, so an element of any other
     * type fails there.
     */
    public final List items;
    /**
     * Shared by all binds: each bind overwrites it with the drawable for the row being bound, then
     * sets it on that row.
     */
    public Drawable icon;

    public ContentAdapter(FragmentActivity context, ArrayList  items) {
        this.context = context;
        this.items = items;

        context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders only come from onCreateViewHolder below, so this cast matches.
        final IconItemHolder iconItemHolder = (IconItemHolder) holder;
        final FragmentActivity activity = this.context;
        final List items = this.items;
        final int id = ((MalazmSummary) items.get(position)).id;
        iconItemHolder.title.setText( ( (MalazmSummary)items.get(position) ).title);

        try {
            // The drawable name is built from the id, so id 12 looks up "mlz_12". getIdentifier
            // returns 0 when no such drawable exists, and getDrawable then throws
            // Resources.NotFoundException.
            int	resId = activity.getResources().getIdentifier("mlz_" + ((MalazmSummary)items.get(position)).id, "drawable", activity.getPackageName());
            this.icon = ResourcesCompat.getDrawable(activity.getResources(),  resId, activity.getTheme());
        }
        catch (Resources.NotFoundException e) {
            // Ids with no drawable of their own fall back to the common "mlz" drawable.
            int	resId = activity.getResources().getIdentifier("mlz", "drawable", activity.getPackageName());
            this.icon = ResourcesCompat.getDrawable(activity.getResources(),  resId, activity.getTheme());
        }

        iconItemHolder.icon.setImageDrawable(this.icon);
        // Kind 0 makes the listener treat this adapter as a ContentAdapter and open the lesson at
        // page 0.
        iconItemHolder.itemView.setOnClickListener(new OpenContentClickListener(this, id, 0));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IconItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.icon_item, parent, false));
    }
}

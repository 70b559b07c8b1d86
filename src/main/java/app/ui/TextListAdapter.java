/*
 * Lists MonthGroupItem elements as rows showing month, year and name, and gives each row a
 * MonthClickListener holding those three strings. kind plays no part in binding. The listener
 * reads it on click and passes it on as the opened fragment's "type" argument.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import model.MonthGroupItem;
import raltanix.courses.malazim.R;

public final class TextListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public final Context context;
	public final int kind;
    public final List items;

    public TextListAdapter(Context context, ArrayList items, int kind) {
        this.context = context;
        this.items = items;
		this.kind = kind;
    }

    @Override
    public final int getItemCount() { return items.size(); }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		RowHolder rowHolder = (RowHolder) holder;
		// Every element must be a MonthGroupItem, or the cast throws ClassCastException.
		String month =((MonthGroupItem) items.get(position)).month;
		String year = ((MonthGroupItem) items.get(position)).year;
		String name = ((MonthGroupItem) items.get(position)).name;
		
		rowHolder.titleText.setText(month);
		rowHolder.subtitleText.setText(year);
		rowHolder.detailText.setText(name);
		// The listener is rebuilt on each bind, so a recycled row opens the month it currently
		// shows.
		rowHolder.itemView.setOnClickListener(new MonthClickListener(this , month, year,name));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.recycle, parent, false);
        return new RowHolder(view);
    }
}

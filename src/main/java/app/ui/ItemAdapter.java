/*
 * Binds one list to a RecyclerView in one of two row styles, fixed by mode at construction. Mode 0
 * reads each element as a MasterRecord and shows its id and name in a date_master_item row. Any
 * other mode reads each element as an int and shows a numbered drawable in a chat_bot_audio row.
 * onCreateViewHolder and onBindViewHolder branch on the same mode, so the holder casts in binding
 * match the holders created, and each row's tap listener receives this adapter.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import model.MasterRecord;
import raltanix.courses.malazim.R;

public final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int mode;
    /**
     * Elements must fit the mode, MasterRecord for 0 and Integer otherwise; any other type throws
     * ClassCastException at bind time.
     */
    public final List items;
    public final Context context;

    /**
     * @param mode 0: numbered title rows, otherwise image rows
     */
    public ItemAdapter(Context context, ArrayList items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public final int getItemCount() {
        // Both branches return the size of the same list.
        switch (mode) {
            case 0: return items.size();
            default: return items.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (mode) {
            case 0:
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                int recordId = ((MasterRecord) items.get(position)).recordId;
                String title = ((MasterRecord) items.get(position)).recordName;
                // Concatenating with "" turns the id into a String; setText with a bare int would
                // treat it as a string resource id.
                headerHolder.label.setText("" + recordId);
                headerHolder.value.setText(title);
                // The listener is replaced on every bind, so a recycled row opens the record it
                // now shows.
                headerHolder.itemView.setOnClickListener(new OpenDetailListener(this, recordId, title));
                break;
            default:
                ImageViewHolder imageHolder = (ImageViewHolder) holder;
                // Unboxing throws NullPointerException if the element is null.
                int number = (int) items.get(position);
                ImageView img = imageHolder.image;
                Drawable image;
                Context activity = context;
                // Falls back to the generic "mlz" drawable when the numbered one cannot be loaded
                try {
                    // For example, number 7 looks up "mlz_7". A missing name makes getIdentifier
                    // return 0, and loading id 0 throws Resources.NotFoundException, which sends
                    // control to the fallback.
                    image = ResourcesCompat.getDrawable(activity.getResources(), activity.getResources().getIdentifier("mlz"+"_"+number , "drawable" , activity.getPackageName()) , activity.getTheme());
                } catch (Resources.NotFoundException e) {
                    image = ResourcesCompat.getDrawable(activity.getResources(), activity.getResources().getIdentifier("mlz" , "drawable" , activity.getPackageName()) , activity.getTheme());
                }
                img.setImageDrawable(image);
                // The content listener gets this adapter, the row's number and the constant 1.
                imageHolder.itemView.setOnClickListener(new OpenContentClickListener(this , number ,1));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (mode) {
            case 0:
                LayoutInflater inflater0 = LayoutInflater.from(parent.getContext());
                // attachToRoot is false because RecyclerView attaches row views itself.
                View headerView = inflater0.inflate(R.layout.date_master_item, parent, false);
                return new HeaderViewHolder(headerView);
            default:
                LayoutInflater inflater1 = LayoutInflater.from(parent.getContext());
                View view = inflater1.inflate(R.layout.chat_bot_audio, parent, false);
                return new ImageViewHolder(view);
        }
    }
}

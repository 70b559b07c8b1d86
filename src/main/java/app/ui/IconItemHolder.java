package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import raltanix.courses.malazim.R;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder binding for a course item with an icon (mlz image).
 *
 * <p>Used in ContentAdapter.
 */
@SuppressWarnings("WeakerAccess")
public final class IconItemHolder extends RecyclerView.ViewHolder {

    public final TextView title;
    public final ImageView icon;

    /**
     * The view, inflated from icon_item, must contain item_title and item_image; otherwise
     * findViewById returns null.
     */
    public IconItemHolder(View view) {
        super(view);
        this.title = view.findViewById(R.id.item_title);
        this.icon = view.findViewById(R.id.item_image);
    }
}

/*
 * Wraps a RecyclerView row view and looks up its content_img ImageView once, so binding an image
 * needs no further lookup.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import raltanix.courses.malazim.R;

public final class ImageViewHolder extends RecyclerView.ViewHolder {
   public final ImageView image;

   public ImageViewHolder(View view) {
      super(view);
      this.image = view.findViewById(R.id.content_img);
   }
}

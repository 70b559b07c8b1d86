package app.ui;

import android.view.View;
import android.widget.ImageView;

import i0.a0_2;

import raltanix.courses.malazim.R;

/**
 * Holds the content_img image view, looked up once when the holder is created.
 */
public final class ImageViewHolder extends a0_2 {
   public final ImageView image;

   public ImageViewHolder(View view) {
      super(view);
      this.image = (ImageView)view.findViewById(R.id.content_img);
   }
}

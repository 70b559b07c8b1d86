// Out of the build: Material's Chip internals, library code that the build
// merged into the app under generated names; nothing in the app uses it.
package app.chip;

import Q.j_2;

import android.graphics.Outline;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

import app.chip.e_2;

import com.google.android.material.chip.Chip;

import p1.w_2;
import p1.y_2;
import p1.z_2;

/**
 * {@link ViewOutlineProvider} for a chip ({@code kind} 0), a rounded
 * rectangle shape ({@code kind} 1) or a path shape (any other kind).
 */
public final class ChipOutlineProvider extends ViewOutlineProvider {
    public final int kind;
    public final Object target;

    public ChipOutlineProvider(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        // The outline is set only in the branches that call setRoundRect, setPath or the drawable;
        // the early returns leave it untouched.
        switch (kind) {
            case 0:
                Object object = this.target;
                Chip chip = (Chip) object;
                e_2 chipDrawable = chip.h;
                // A chip with no drawable falls back to j_2.l on the outline.
                if (chipDrawable != null) {
                    chipDrawable.getOutline(outline);
                    return;
                } else {
                    j_2.l(outline);
                    return;
                }
            case 1:
                y_2 shape = (y_2) this.target;
                // Kind 1 draws nothing while c is null or the rect d is empty.
                if (((w_2) shape).c == null) {
                    return;
                }
                if (shape.d.isEmpty()) {
                    return;
                }
                RectF bounds = shape.d;
                // The int casts truncate toward zero, so a left edge of 2.7 becomes 2; g is passed
                // as the corner radius.
                int i = (int) bounds.left;
                int j = (int) bounds.top;
                int k = (int) bounds.right;
                int l = (int) bounds.bottom;
                outline.setRoundRect(i, j, k, l, shape.g);
                return;
            default:
                z_2 pathShape = (z_2) this.target;
                boolean b = pathShape.e.isEmpty();
                // An empty path leaves the outline as it was.
                if (!b) {
                    outline.setPath(pathShape.e);
                    return;
                }
                return;
        }
    }
}

// Out of the build: Material's Chip internals, library code that the build
// merged into the app under generated names; nothing in the app uses it.
package app.chip;

import android.graphics.Typeface;

import app.chip.e_2;

import com.google.android.material.chip.Chip;

import g1.w_2;
import g1.x_2;

/**
 * Handles two callbacks from a.a_2 according to kind: with kind 0 the target is a Chip whose text
 * is set again and redrawn when Y arrives, and with any other kind the target is an x_2 whose e
 * flag is set and whose listener is called through a() when Y reports no success or X arrives. The
 * casts in each branch work only if the constructor was given a target of the type that matches
 * its kind.
 */
public final class FontCallback extends a.a_2 {
    public final int kind;
    public final Object target;

    public FontCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void Y(Typeface typeface, boolean success) {
        switch (kind) {
            case 0:
                Object object = this.target;
                Chip chip = (Chip) object;
                e_2 chipDrawable = chip.h;
                CharSequence text = chipDrawable.H0 ? chipDrawable.I : chip.getText();
                object = this.target;
                chip = (Chip) object;
                chip.setText(text);
                object = this.target;
                chip = (Chip) object;
                chip.requestLayout();
                object = this.target;
                chip = (Chip) object;
                chip.invalidate();
                return;
            default:
                // A successful Y is ignored here; only an unsuccessful one takes the same path as
                // X.
                if (success) {
                    return;
                }
                x_2 fontHelper = (x_2) this.target;
                fontHelper.e = true;
                w_2 listener =
                        (w_2) fontHelper.f.get();
                if (listener != null) {
                    listener.a();
                }
        }
    }

    @Override
    public final void X(int reason) {
        switch (kind) {
            // With kind 0, X has no effect.
            case 0:
                return;
            default:
                x_2 fontHelper = (x_2) this.target;
                fontHelper.e = true;
                w_2 listener =
                        (w_2) fontHelper.f.get();
                if (listener != null) {
                    listener.a();
                }
        }
    }

    private final void onReset(int reason) {
    }
}

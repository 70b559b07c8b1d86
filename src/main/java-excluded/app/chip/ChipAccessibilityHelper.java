// Out of the build: Material's Chip internals, library code that the build
// merged into the app under generated names; nothing in the app uses it.
package app.chip;

import Q.i_2;
import Q.l_2;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import app.chip.e_2;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;

/**
 * Accessibility virtual-view provider for the chip. Exposes the
 * chip itself (id 0) and its close icon (id 1).
 */
public final class ChipAccessibilityHelper extends W.b_2 {
    public final Chip chip;

    public ChipAccessibilityHelper(Chip chip, Chip host) {
        super(host);
        this.chip = chip;
    }

    @Override
    public final void l(ArrayList list) {
        // Id 0 is always listed first; id 1 follows only when c() holds, the drawable exists with
        // O set, and k is non-null.
        list.add(Integer.valueOf(0));
        Rect emptyRect = Chip.z;
        Chip chip = this.chip;
        // the close icon only counts when it is shown and has a click listener
        boolean closable = chip.c();
        if (closable) {
            e_2 drawable = chip.h;
            if (drawable != null && drawable.O) {
                if (chip.k != null) {
                    list.add(Integer.valueOf(1));
                    return;
                }
                return;
            }
        }
    }

    @Override
    public final void o(int virtualViewId, l_2 info) {
        AccessibilityNodeInfo node = info.a;
        // Any id other than 1 gets an empty description and the Chip.z bounds.
        if (virtualViewId != 1) {
            node.setContentDescription("");
            Rect emptyRect = Chip.z;
            node.setBoundsInParent(emptyRect);
            return;
        }
        Chip chip = this.chip;
        CharSequence closeIconDescription = chip.getCloseIconContentDescription();
        if (closeIconDescription != null) {
            node.setContentDescription(closeIconDescription);
        } else {
            CharSequence chipText = chip.getText();
            CharSequence descriptionTemplate = chipText;
            boolean empty = TextUtils.isEmpty(chipText);
            // Empty or null chip text is replaced by "" so the format argument is never null.
            if (empty) {
                descriptionTemplate = "";
            }
            Context context = chip.getContext();
            Object[] formatArgs = new Object[1];
            formatArgs[0] = descriptionTemplate;
            String closeIconDesc = context.getString(2131886260, formatArgs);
            // Trimming removes whitespace that the format string leaves around an empty argument.
            node.setContentDescription(closeIconDesc.trim());
        }
        // Bounds come from Chip.a, so they follow the chip's current layout.
        Rect bounds = Chip.a(chip);
        node.setBoundsInParent(bounds);
        // expose the click action for the close icon
        info.b(i_2.g);
        View host = this.chip;
        // The node's enabled state mirrors the host view.
        boolean enabled = host.isEnabled();
        node.setEnabled(enabled);
    }
}

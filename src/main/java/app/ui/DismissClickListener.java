package app.ui;

import android.app.Dialog;
import android.view.View;

import raltanix.courses.malazim.Activity1;

/**
 * Every kind does the same thing: it dismisses the dialog. The dialog must not be null.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final int kind;
    public final Dialog dialog;

    public DismissClickListener(Dialog d, int kind) {
        this.kind = kind; this.dialog = d;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                int state = Activity1.isOpened;
                dialog.dismiss();
                break;
            case 1:
                dialog.dismiss();
                break;
            case 2:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}

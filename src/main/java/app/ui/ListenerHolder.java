/*
 * Reacts to the system back action according to kind. Kind 0 builds the exit dialog and wires its
 * three buttons: exit and the page button get a DialogActionListener, and cancel gets a
 * DismissClickListener. Any other kind simply finishes the host.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import dialogs.FacebookGroup;
import raltanix.courses.malazim.Activity1;
import raltanix.courses.malazim.R;

/**
 * Back-key handler of a screen, registered enabled. Kind 0 (Activity1) asks before leaving the
 * app: exit, cancel, or open the group's page. Kind 1 (ContentActivity) leaves the reading screen.
 */
public final class ListenerHolder extends OnBackPressedCallback {

    public int kind;
    public AppCompatActivity host;

    public ListenerHolder(AppCompatActivity host, int kind) {
        super(true);
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void handleOnBackPressed() {
        switch (kind) {
            case 0: {
                // Kind 0 needs a host that is an Activity1, or the cast throws.
                Activity1 activity = (Activity1) host;
                Dialog dialog = new Dialog(activity);
                // requestFeature must run before setContentView, or the window rejects it.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.exit_dialog);
                // A transparent window background lets only the layout's own drawing show, with no
                // default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.findViewById(R.id.exit_btn).setOnClickListener(new DialogActionListener(activity, dialog, 0));
                dialog.findViewById(R.id.cancel_btn).setOnClickListener(new DismissClickListener(dialog, 0));
                dialog.findViewById(R.id.facebook_btn).setOnClickListener(
                        new DialogActionListener(new FacebookGroup(activity), dialog, 2));
                // The flag goes back to 0 on any dismissal, whether from exit, cancel, the page
                // button or a touch outside.
                dialog.setOnDismissListener(d -> Activity1.isOpened = 0);
                // The flag is set before show(), so it is already 1 while the dialog is visible.
                Activity1.isOpened = 1;
                dialog.show();
                break;
            }
            default:
                host.finish();
                break;
        }
    }
}

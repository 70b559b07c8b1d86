package tasks;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/** The progress dialog shown while a search runs; the search's last step dismisses it. */
@SuppressWarnings("deprecation")
public final class DialogHelper {

    public static Dialog progressDialog;

    public static void showProgress(Context context, String title, String message) {
        progressDialog = ProgressDialog.show(context, title, message, true);
    }
}

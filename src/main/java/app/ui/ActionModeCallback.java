/*
 * Drives the contextual action bar for text selection in a MyTextVeiw. It inflates the text
 * actions menu and forwards each picked item to the matching handler on the view it was built
 * with.
 */
package app.ui;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import raltanix.courses.malazim.MyTextVeiw;
import raltanix.courses.malazim.R;

public class ActionModeCallback implements ActionMode.Callback {
    private final MyTextVeiw textView;

    public ActionModeCallback(MyTextVeiw textView) {
        this.textView = textView;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        // Inflate our menu from a resource file.
        mode.getMenuInflater().inflate(R.menu.text_actions_menu, menu);
        // Return true, because we want the menu presented on screen.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        // An item id that matches none of these branches still reaches mode.finish(), so the bar
        // closes and no action runs.
        if (item.getItemId() == R.id.share) {
            textView.onShareClicked();
        } else if (item.getItemId() == R.id.copy) {
            textView.onCopyClicked();
        } else if (item.getItemId() == R.id.select_all) {
            textView.onSelectAllClicked();
            // Select all returns before mode.finish(), so the action bar stays open over the
            // enlarged selection. Returning false reports the click as not handled.
            return false;
        } else if (item.getItemId() == R.id.hiliter) {
            textView.onHighlightClicked();
        } else if (item.getItemId() == R.id.bokmark) {
            textView.onAddRemoveMarkClicked();
        }
        mode.finish(); // Action picked, so close the CAB.
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }
}

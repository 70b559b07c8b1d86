/*
 * Shows saved messages in an expandable list. onCreateView sets up navigation and the toolbar,
 * starts a LoadRunnable on a new BackgroundTask, and cancels one notification. Long-pressing a
 * header asks to delete that message through DeleteClickListener, using the id that ResultsAdapter
 * writes into the header's group_date view. Long-pressing a child copies its text with a heading.
 * The options menu shows a delete-all entry handled by ConfirmDialogListener.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigationrail.NavigationRailView;

import java.util.ArrayList;

import raltanix.courses.malazim.R;
import tasks.BackgroundTask;

public class MessagesFragment extends BaseFragment implements AdapterView.OnItemLongClickListener {


    /**
     * Filled by LoadRunnable's load step and bound to resultsList in its update step; it stays
     * null until a load succeeds.
     */
    ArrayList messages;
    ExpandableListView resultsList;
    /**
     * Each reload, here or in DeleteClickListener, replaces this task, and LoadRunnable shuts down
     * its executor after the update.
     */
    BackgroundTask loadTask;
    MalazmDatabase dbHelper;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_messages, container, false);

        // set bottom_navigation
        setHasOptionsMenu(true);

        BottomNavigationView bottomNavigationView = requireActivity().findViewById(R.id.bottom_navigation);
        // With a bottom bar, its bn_more item is checked; otherwise the rail item at index 4 is
        // checked.
        if (bottomNavigationView != null) {
            bottomNavigationView.getMenu().findItem(R.id.bn_more).setChecked(true);
        } else {
            // large screens
            NavigationRailView navRail = requireActivity().findViewById(R.id.navigationRail);
            navRail.getMenu().getItem(4).setChecked(true);
        }

        Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("");
        // HomeFragment hides this title view, so it is made visible again here and given the
        // messages label. The subtitle view may be absent.
        TextView titleView = toolbar.findViewById(R.id.toolbar_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.messages));
        TextView subtitleView = toolbar.findViewById(R.id.toolbar_subtitle);
        if (subtitleView != null) subtitleView.setVisibility(View.GONE);

        resultsList = v.findViewById(R.id.notes_list);
        resultsList.setOnItemLongClickListener(this);


        dbHelper = new MalazmDatabase(getContext());
        loadTask = new BackgroundTask(this);
        // Started after resultsList is assigned, because the update step sets the adapter on it.
        loadTask.executor.execute(new LoadRunnable(loadTask, LoadRunnable.LOAD));

        NotificationManager notificationManager =
                (NotificationManager) requireActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the notification posted under id 111120, if it is showing.
        notificationManager.cancel(111120);


        return v;

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        System.gc();
    }

    public void copyToClipboard(String resultText) {
        // Null or empty text copies an empty string with no heading. Any other text gets the fixed
        // Arabic heading and a blank line in front of it. The copied toast shows in both cases.
        if (resultText == null || resultText.isEmpty()) resultText = "";
        else
            resultText = "من هدي القرآن" + "\n\n" + resultText;

        ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copy", resultText);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getContext(), getResources().getString(R.string.copied), Toast.LENGTH_LONG).show();


    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long l) {

        // Only presses on notes_list are handled; the method still returns true for any other
        // list.
        int listId = parent.getId();
        if (listId == R.id.notes_list) {


            try {
                // A header row is recognized by having a group_date view.
                if (view.findViewById(R.id.group_date) != null) {
                    // group_date holds the message id as text. Text that does not parse ends in
                    // the NumberFormatException catch, and nothing is shown.
                    int id = Integer.parseInt(((TextView) view.findViewById(R.id.group_date)).getText().toString());


                    String dialogMsg = getString(R.string.confirm_delete_message);
                    String positiveText = getString(R.string.delete);
                    String negativeText = getString(R.string.cancel);
                    // One listener serves both buttons, and it acts only on BUTTON_POSITIVE.
                    DialogInterface.OnClickListener dialogClickListener = new DeleteClickListener(this, id);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(dialogMsg).setPositiveButton(positiveText, dialogClickListener)
                            .setNegativeButton(negativeText, dialogClickListener).show();
                } else {
                    // A child row copies the text of its message view.
                    TextView resultText = view.findViewById(R.id.message);
                    copyToClipboard(resultText.getText().toString());
                }
            } catch (NumberFormatException e) {
            }
        }

        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Makes delete-all visible and hides share-app on this screen.
        menu.findItem(R.id.delete_all).setVisible(true);
        menu.findItem(R.id.share_app).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete_all) {
            String dialogMsg = getString(R.string.confirm_delete_all);
            String positiveText = getString(R.string.delete);
            String negativeText = getString(R.string.cancel);
            DialogInterface.OnClickListener dialogClickListener = new ConfirmDialogListener(1, this);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(dialogMsg).setPositiveButton(positiveText, dialogClickListener)
                    .setNegativeButton(negativeText, dialogClickListener).show();
        }
        // Returns true for every item, so a selection counts as handled even when it is not
        // delete_all.
        return true;
    }

    @Override
    public void onDestroy() {
        System.gc();
        super.onDestroy();


    }

}

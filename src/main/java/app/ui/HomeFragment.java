/*
 * Builds the home screen fragment. It inflates the home layout, checks the home entry in whichever
 * navigation widget the activity has, hides the toolbar title and subtitle, and starts loading
 * content through FragmentLoader on a BackgroundTask. After that it shows a pending app message
 * once, using a status flag kept in the prefs shared preferences. The database helper it creates
 * is closed when the fragment detaches.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.navigationrail.NavigationRailView;

import java.util.ArrayList;

import raltanix.courses.malazim.R;
import tasks.BackgroundTask;

public class HomeFragment extends BaseFragment {

    LinearLayout loadingLayout;
    ArrayList masterRecords;
    ArrayList monthGroups;
    int viewType = 0;

    RecyclerView recyclerView;

    /**
     * Replaced by a new task each time the view is created.
     */
    BackgroundTask loadTask;
    MalazmDatabase dbHelper;
    MalazmDatabase secondaryDbHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        // Fills the prefs field inherited from BaseFragment.
        prefs = requireActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);

        // bottom bar
        setHasOptionsMenu(true);
        BottomNavigationView bottomNavigationView = requireActivity().findViewById(R.id.bottom_navigation);
        // When a bottom bar exists, the drawer's NavigationView also gets its ndr_home item
        // checked. Otherwise the navigation rail is used, and its item at index 0 is checked.
        if (bottomNavigationView != null) {
            bottomNavigationView.getMenu().findItem(R.id.ndr_home).setChecked(true);
            NavigationView navView = requireActivity().findViewById(R.id.navigationView);
            navView.getMenu().findItem(R.id.ndr_home).setChecked(true);
        } else {
            // large screens
            NavigationRailView navRail = requireActivity().findViewById(R.id.navigationRail);
            navRail.getMenu().getItem(0).setChecked(true);
        }

        Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        // Clears the toolbar's built-in title and hides the custom title view. The subtitle view
        // may be missing from the layout, hence its null check.
        toolbar.setTitle("");
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.GONE);
        TextView toolbarSubtitle = toolbar.findViewById(R.id.toolbar_subtitle);
        if (toolbarSubtitle != null) toolbarSubtitle.setVisibility(View.GONE);

        recyclerView = v.findViewById(R.id.messages_list);

        loadingLayout = v.findViewById(R.id.loading_layout);
        dbHelper = new MalazmDatabase(getContext());

        loadTask = new BackgroundTask(this);
        loadTask.executor.execute(new FragmentLoader(loadTask, 0));

        // publish messages dialog
        try {

            SharedPreferences prefs = requireActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Status 0 marks a message not shown yet. After showing it, the status becomes 1, so
            // the dialog appears only once. The default -999 covers a missing key and shows
            // nothing.
            int status = prefs.getInt("LastAppMsgStatus", -999);
            if (status == 0) {
                String text = prefs.getString("LastAppMsgText", "");
                String title = prefs.getString("LastAppMsgTitle", "");
                showMessageDialog(title, text);
                editor.putInt("LastAppMsgStatus", 1);
                editor.apply();
            }
        } catch (Exception e) {
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.gc();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // The null check covers teardown before onCreateView created the helper.
        if (dbHelper != null) dbHelper.close();
    }


    @Override
    public void onDestroy() {
        System.gc();
        super.onDestroy();
    }


    /**
     * Shows a title and message in a custom dialog that has no title bar and a transparent window
     * background. Touches outside do not dismiss it; the OK button does.
     */
    public void showMessageDialog(String title, String msg) {
        Dialog dialog = new Dialog(requireActivity());
        // requestFeature must come before setContentView; calling it after content is set makes
        // the window throw.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.message_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        TextView titleTv = dialog.findViewById(R.id.title_tv);
        TextView msgTv = dialog.findViewById(R.id.msg_tv);
        titleTv.setText(title);
        msgTv.setText(msg);


        Button ok_btn = dialog.findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(v -> dialog.dismiss());
        dialog.show();

    }
}

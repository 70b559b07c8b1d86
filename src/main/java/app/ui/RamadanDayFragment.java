/*
 * Shows one Ramadan day's reading: an image chosen by the item's id, the day, a page label and
 * start and end text, all taken from the fragment arguments. The open button's listener reads
 * mlzId, page and from from this fragment when clicked, so these fields carry the state passed on
 * to ContentActivity.
 */
package app.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigationrail.NavigationRailView;

import raltanix.courses.malazim.R;

public class RamadanDayFragment extends BaseFragment {
    public ImageView mlz_iv;
    public int mlzId;
    public String mlzPage;
    public TextView day_tv, page_tv, from_tv, to_tv;
    public int day;
    public int page;
    /**
     * Start text of the day's reading; when page is above 1 the open button sends its first 15
     * trimmed characters, so it must be at least that long.
     */
    public String from;
    public String to;
    public MaterialButton nextButton;

    @Override
    public final void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        System.gc();
    }

    //menu
    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_settings).setVisible(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ramadan_day_fragment, container, false);

        Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView titleView = toolbar.findViewById(R.id.toolbar_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.day_body));
        TextView subtitleView = toolbar.findViewById(R.id.toolbar_subtitle);
        if (subtitleView != null) {
            subtitleView.setVisibility(View.GONE);
        }
        // With no bottom bar in the layout the rail must exist, or navRail.setSelected throws
        // NullPointerException.
        BottomNavigationView navView = requireActivity().findViewById(R.id.bottom_navigation);
        if (navView != null) {
            navView.getMenu().findItem(R.id.bn_more).setChecked(true);
        } else {
            NavigationRailView navRail = requireActivity().findViewById(R.id.navigationRail);
            navRail.setSelected(false);
        }

        mlz_iv = v.findViewById(R.id.iv);
        day_tv = v.findViewById(R.id.TV_DAY);
        page_tv = v.findViewById(R.id.TV_PAGE);
        from_tv = v.findViewById(R.id.TV_FROM);
        to_tv = v.findViewById(R.id.TV_TO);
        nextButton = v.findViewById(R.id.next_btn);
        // Needed for onPrepareOptionsMenu to be called, which hides the settings item.
        setHasOptionsMenu(true);
        String mlzIdText = getArguments().getString("mlz_id");
        // When "mlz_id" is stored as an int, getString returns null, which passes this test, so
        // the fields are read; if the test fails, they keep their defaults of 0 and null.
        if (mlzIdText != "" && (mlzIdText == null || !mlzIdText.equals(""))) {
            mlzId = getArguments().getInt("mlz_id");
            day = getArguments().getInt("day");
            mlzPage = getArguments().getString("mlzPg");
            page = getArguments().getInt("page");
            from = getArguments().getString("from");
            to = getArguments().getString("to");
        }

        Drawable mlzImage;
        try
        {
            // For mlzId 12 this looks up drawable "mlz_12"; an unknown name gives id 0,
            // getDrawable then throws Resources.NotFoundException, and the generic "mlz" drawable
            // is used instead.
            mlzImage = ResourcesCompat.getDrawable(getResources(), getResources().getIdentifier("mlz_" + mlzId, "drawable", requireActivity().getPackageName()), requireActivity().getTheme());
        }
        catch(Resources.NotFoundException e)
        {
            mlzImage = ResourcesCompat.getDrawable(getResources(), getResources().getIdentifier("mlz", "drawable", requireActivity().getPackageName()), requireActivity().getTheme());
        }
        mlz_iv.setImageDrawable(mlzImage);

        // The day number is followed by a fixed Ramadan label, so day 5 shows as "5" plus that
        // label; a null mlzPage, from or to leaves its view empty.
        day_tv.setText(day + " رمضان");
        page_tv.setText(mlzPage);

        from_tv.setText(from);
        to_tv.setText(to);

        nextButton.setOnClickListener(new ClickDispatcher(1, this));

        return v;
    }
}

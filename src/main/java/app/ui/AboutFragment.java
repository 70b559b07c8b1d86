/*
 * Builds one of two text screens from the fragment's "type" argument. Type 1 shows the help page
 * as HTML recoloured with the app's theme colours, and any other value shows the about page with
 * the installed version name. Creating the view also retitles the activity's shared toolbar and
 * moves the bottom bar or rail selection away from the screen's own item. The body size comes from
 * the "FontSize1" entry in the "prefs" file, and the menu offers a share action that hands a fixed
 * link to the system chooser.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigationrail.NavigationRailView;

import raltanix.courses.malazim.R;

public class AboutFragment extends BaseFragment{
    /**
     * Set from the arguments in onCreateView and read again when the menu is prepared; 1 selects
     * the help page.
     */
    public int type;
    public TextView bodyText;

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
        // Settings is always hidden here, and share is made visible for every type except 1, so
        // the help page keeps whatever visibility the menu resource gives that item.
        menu.findItem(R.id.action_settings).setVisible(false);
        if (type != 1)menu.findItem(R.id.action_share).setVisible(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefs = requireActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        View v;
        // requireArguments throws IllegalStateException when no arguments were set, and a missing
        // "type" key reads as 0, which selects the about page.
        type = requireArguments().getInt("type");

        Toolbar toolbar=requireActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView titleView=toolbar.findViewById(R.id.toolbar_title);
        titleView.setVisibility(View.VISIBLE);
        TextView subtitleView = toolbar.findViewById(R.id.toolbar_subtitle);
        if (subtitleView != null) {
            subtitleView.setVisibility(View.GONE);
        }

        // When the layout has no bottom bar, the rail must exist, or rail.setSelected throws
        // NullPointerException.
        BottomNavigationView nav = requireActivity().findViewById(R.id.bottom_navigation);
        if (nav != null) {
                nav.getMenu().findItem(R.id.bn_more).setChecked(true);
        } else {
            NavigationRailView rail = requireActivity().findViewById(R.id.navigationRail);
            rail.setSelected(false);
        }

        if (type == 1) {
            v = inflater.inflate(R.layout.fragment_about_help, container, false);
            bodyText = v.findViewById(R.id.about_body);
            String html = getResources().getString(R.string.about_html_body);

            // Masking with 0xFFFFFF drops the alpha byte so the colour fits the six-digit HTML
            // form; for example 0xFF1A2B3C becomes "#1A2B3C".
            String primaryHex = String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.colorPrimaryDark)));
            String textHex = String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.text)));

            // Each replace swaps every occurrence of the fixed colour code for the theme colour,
            // and matching is case-sensitive, so the HTML must use exactly these codes to be
            // recoloured.
            html = html.replace("#5E4828", primaryHex);
            html=html.replace("#000000",textHex);
            bodyText.setText(Html.fromHtml(html));
            titleView.setText(getResources().getString(R.string.title_about_help));
        } else {
            v = inflater.inflate(R.layout.fragment_about, container, false);
            bodyText = v.findViewById(R.id.about_body);
            TextView versionView = v.findViewById(R.id.vn_tv);
            String versionName = "";
            try {
                // If the package lookup fails, the version name stays empty and the label shows
                // only its prefix.
                versionName = requireActivity().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
            versionView.setText(this.getString(R.string.vn_s) +versionName );
            String aboutText = getResources().getString(R.string.about_body);
            String shownText;
            int sdk=Build.VERSION.SDK_INT;
            // Both branches turn each two-character backslash-n sequence in the string into a real
            // line break; System.lineSeparator exists only from API 19, so older devices read the
            // same value through the system property.
            if (sdk >= 19){
            shownText = aboutText.replace("\\n", System.lineSeparator());
            }else{
            shownText = aboutText.replace("\\n", System.getProperty("line.separator"));
            }
            bodyText.setText(shownText);
            titleView.setText(getResources().getString(R.string.title_about_us));
        }
        setHasOptionsMenu(true);

        try {
            prefs = requireActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
            // A stored value other than "0" to "4" keeps the default 20 sp, the same size as "1";
            // getString throws ClassCastException if "FontSize1" holds a non-string, and the catch
            // then uses the default typeface at 20.
            String fontSize = prefs.getString("FontSize1", "1");
            int textSize = 20;
            switch (fontSize) {
                case "0":
                    textSize = 10;
                    break;
                case "2":
                    textSize = 30;
                    break;
                case "3":
                    textSize = 40;
                    break;
                case "4":
                    textSize = 50;
                    break;
            }
            bodyText.setTextSize(textSize);
        } catch (Exception e) {
            bodyText.setTypeface(Typeface.DEFAULT);
            bodyText.setTextSize(20);
        }
        return v;
    }


    //menu
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Any failure while building or launching the chooser is ignored, and false is returned
        // for every item, share included.
        if (item.getItemId() == R.id.action_share){
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_app_title));
                String shareText = getResources().getString(R.string.share_app_link);
                intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                String sharedWith = requireContext().getString(R.string.shared_with);
                startActivity(Intent.createChooser(intent, sharedWith));
            }
            catch (Exception e){
            }
        }
        return false;
    }
}

/*
 * Lets the user pick one of six color choices and toggle night mode, both kept in the "prefs"
 * file. onCreate forces the Arabic locale, builds the toolbar, wires the six color layouts to
 * onClick and marks the saved choice by giving its underline the primary_text color. onClick
 * clears all six underlines, saves the tapped index as "SelectedBackColor1" and marks that one.
 * Switch changes go to NightModeChangeListener, and while night mode is on the back_all layout
 * with the colors is hidden.
 */
package raltanix.courses.malazim;

import helpers.NightModeChangeListener;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class ThemeActivity extends AppCompatActivity implements
View.OnClickListener {

	public LinearLayout backLayout;
	public SharedPreferences prefs;
	public static final int DEFAULT_COLOR=0;
	public boolean nightMode= false;
	/**
	 * Read from "SelectedBackColor1" in onCreate; onClick saves new choices without updating this
	 * field.
	 */
	public int selectedColor= 0;

	public SwitchCompat nightSwitch;
	
 
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any exception during setup is caught and ignored, so the steps after the failing one do
		// not run.
		try {

			//.................. Force Arabic 
				Locale locale = new Locale("ar"); // ENGLISH "en" , ARABIC "ar"
				// Setting the JVM default changes the locale for the whole process, not only this
				// activity.
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				// This runs before setContentView, so the layout and its strings are loaded with
				// the Arabic configuration.
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
				  
					 prefs = getSharedPreferences("prefs", MODE_PRIVATE);
			 
				setContentView(R.layout.theme_act);
				
				Toolbar toolbar = findViewById(R.id.toolbar);
				// The empty title keeps the toolbar's own title from showing beside the custom
				// toolTxt view.
				toolbar.setTitle("");


			

//			    For Customized Title ...................
				
			    TextView titleView = toolbar.findViewById(R.id.toolTxt);
			    titleView.setVisibility(View.VISIBLE);
			    titleView.setText(getResources().getString(R.string.menu_color));
			    
				// The toolbar must be set as the support action bar first, or getSupportActionBar
				// would return null.
				setSupportActionBar(toolbar);
			    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				
				 
				findViewById(R.id.Color_Layout_0).setOnClickListener(this);
				findViewById(R.id.Color_Layout_1).setOnClickListener(this);
				findViewById(R.id.Color_Layout_2).setOnClickListener(this);
				findViewById(R.id.Color_Layout_3).setOnClickListener(this);
				findViewById(R.id.Color_Layout_4).setOnClickListener(this);
				findViewById(R.id.Color_Layout_5).setOnClickListener(this);
				
				colorUnderline0 = findViewById(R.id.Color_Layout_0_under);
				colorUnderline1 = findViewById(R.id.Color_Layout_1_under);
				colorUnderline2 = findViewById(R.id.Color_Layout_2_under);
				colorUnderline3 = findViewById(R.id.Color_Layout_3_under);
				colorUnderline4 = findViewById(R.id.Color_Layout_4_under);
				colorUnderline5 = findViewById(R.id.Color_Layout_5_under);
				
				nightSwitch = findViewById(R.id.swt_night);
				backLayout =  findViewById(R.id.back_all);

				// 777 is the value when nothing is saved; it matches no case below, so no
				// underline is marked.
				selectedColor = prefs.getInt("SelectedBackColor1", 777);
				
				// The listener is attached before setChecked, so restoring the saved value also
				// reaches NightModeChangeListener whenever it changes the switch's state.
				nightSwitch.setOnCheckedChangeListener(new NightModeChangeListener(this));
				
				nightMode = prefs.getBoolean("NightMode", false);
				nightSwitch.setChecked(nightMode);

				if (nightMode) {
					backLayout.setVisibility(View.GONE);
				} else {
					backLayout.setVisibility(View.VISIBLE);
				}
				
				// The caller receives RESULT_OK with the launch intent whatever the user changes.
				setResult(RESULT_OK, getIntent());
			
				// Highlight the underline of the saved color choice
				switch (selectedColor) {
				case 0:
					colorUnderline0 .setBackgroundResource(R.color.primary_text);
					selectedColor = 0xfff4f4f4;
					break;
				case 1:
					colorUnderline1 .setBackgroundResource(R.color.primary_text);
					break;
				case 2:
					colorUnderline2 .setBackgroundResource (R.color.primary_text);
					break;
				case 3:
					colorUnderline3 .setBackgroundResource(R.color.primary_text);
					break;
				case 4:
					colorUnderline4 .setBackgroundResource(R.color.primary_text);
					break;
				case 5:
					colorUnderline5 .setBackgroundResource(R.color.primary_text);
					break;
				
				default:
					break;
				}
			
		} catch (Exception e) {

		}
	}

	/**
	 * Underline views under the six color layouts, indexed like the saved value; the selected one
	 * gets the primary_text background.
	 */
	public View colorUnderline0;
	public View colorUnderline1;
	public View colorUnderline2;
	public View colorUnderline3;
	public View colorUnderline4;
	public View colorUnderline5;

	@Override
	public void onClick(View v) {

		// Clicks from any other view are ignored.
		if (v.getId() == R.id.Color_Layout_0 
				|| v.getId() == R.id.Color_Layout_1 
				|| v.getId() == R.id.Color_Layout_2 
				|| v.getId() == R.id.Color_Layout_3 
				|| v.getId() == R.id.Color_Layout_4 
				|| v.getId() == R.id.Color_Layout_5 
				) {
			
			
			// All underlines are cleared first so that only the tapped one is marked after the
			// switch below.
			colorUnderline0 .setBackgroundResource(R.color.transparent_);
			colorUnderline1 .setBackgroundResource(R.color.transparent_);
			colorUnderline2 .setBackgroundResource(R.color.transparent_);
			colorUnderline3 .setBackgroundResource(R.color.transparent_);
			colorUnderline4 .setBackgroundResource(R.color.transparent_);
			colorUnderline5 .setBackgroundResource(R.color.transparent_);
			
			switch (v.getId()) {
			case R.id.Color_Layout_0:
				// Saving index 1 here, for example, makes the next onCreate mark colorUnderline1.
				saveSelectedColor(0);
				colorUnderline0 .setBackgroundResource(R.color.primary_text);
				break;
			case R.id.Color_Layout_1:
				saveSelectedColor(1);
				colorUnderline1 .setBackgroundResource(R.color.primary_text);
				break;
			case R.id.Color_Layout_2:
				saveSelectedColor(2);
				colorUnderline2 .setBackgroundResource (R.color.primary_text);
				break;
			case R.id.Color_Layout_3:
				saveSelectedColor(3);
				colorUnderline3 .setBackgroundResource(R.color.primary_text);
				break;
			case R.id.Color_Layout_4:
				saveSelectedColor(4);
				colorUnderline4 .setBackgroundResource(R.color.primary_text);
				break;
			case R.id.Color_Layout_5:
				saveSelectedColor(5);
				colorUnderline5 .setBackgroundResource(R.color.primary_text);
				break;
			}
		}

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item is reported as handled, including ones other than Up.
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return true;
	}
	
	
	/**
	 * apply writes to disk in the background, but the new value is visible at once to later reads
	 * of the same preferences.
	 */
	public final void saveSelectedColor(int selected) {
		prefs.edit().putInt("SelectedBackColor1", selected).apply();
		
	}


}

/*
 * Runs the text search screen, with a query field, an exact-word check box, search and voice
 * buttons and a result list. A search click validates the trimmed text, shows a progress dialog
 * and starts a BackgroundTask running SearchTask2, which fills results and the list and then
 * dismisses the dialog. On Android 6 and later the voice button first requests audio permission
 * through permissionLauncher; on older versions it calls startSpeech directly. Both launchers hand
 * their results to VoiceResultHandler, with mode 1 for the permission result and mode 0 for speech
 * recognition.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import raltanix.courses.malazim.R;
import tasks.BackgroundTask;
import tasks.DialogHelper;

public class SearchFragment extends BaseFragment {
    public RecyclerView resultsList;
    /**
     * Set by SearchTask2's first step and read by its second. It stays null until a search call
     * returns.
     */
    public ArrayList results = null;
    public TextView countText;
    public EditText inputText;
    public CheckBox exactCheck;
    public ActivityResultLauncher<Intent> speechLauncher;
    public MalazmDatabase database;
    /**
     * A new task is made for each search, and SearchTask2 shuts its executor down after showing
     * the results.
     */
    public BackgroundTask searchTask;
    /**
     * Registered during construction, because activity result launchers must be registered before
     * the fragment is created.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new VoiceResultHandler(this, 1));

    @Override
    public final void onDestroy() {
        // System.gc only asks the runtime to collect garbage and may have no effect.
        System.gc();
        super.onDestroy();
    }

    /**
     * Builds a free-form speech recognition intent for Egyptian Arabic and launches it through
     * speechLauncher, which onCreate must already have set. A missing recognizer raises
     * ActivityNotFoundException and shows its own toast. Any other failure shows a general error
     * toast.
     */
    public final void startSpeech() {
        try {
            Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
            intent.putExtra("calling_package", requireContext().getPackageName());
            intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
            intent.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", new String[]{"ar-EG"});
            intent.putExtra("android.speech.extra.LANGUAGE", "ar-EG");
            this.speechLauncher.launch(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "لا يمكن استخدام خاصية الصوت في جهازك !", Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            Toast.makeText(getContext(), "خطأ في الصوت", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onClick(View v) {
        // The length is taken after trimming, so outer spaces don't count toward the three-character
        // minimum: "  ab" has length 2 and gets the warning.
        int length = this.inputText.getText().toString().trim().length();
        if (v.getId() == R.id.idbtnSearch) {
            // Search only when the text holds letters and spaces alone
            boolean valid = true;
            try {
                String text = this.inputText.getText().toString().trim();
                for (int i = 0; i < text.length(); i++) {
                    char charAt = text.charAt(i);
                    // Digits, punctuation and any whitespace other than a plain space stop the
                    // loop and block the search: "abc1" and "a-b" fail, while "ab cd" passes. An
                    // empty text passes this loop and is then stopped by the length check.
                    if (!Character.isLetter(charAt)) {
                        if (charAt != ' ') {
                            valid = false;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                valid = false;
            }
            if (valid) {
                try {
                    if (length < 3) {
                        Toast.makeText(getContext(), getResources().getString(R.string.insert_three_chars), Toast.LENGTH_LONG).show();
                    } else {
                        this.searchTask = new BackgroundTask(this);
                        // The dialog is shown before the work is queued, and SearchTask2's second
                        // step dismisses it.
                        DialogHelper.showProgress(getContext(), getResources().getString(R.string.kindlyWait), getResources().getString(R.string.searching));
                        this.searchTask.executor.execute(new SearchTask2(this.searchTask, 0));
                    }
                } catch (Exception e) {
                    // An exception here returns early and also skips the keyboard hiding below.
                    return;
                }
            }
            // The keyboard is hidden after every search click, valid or not, unless the branch
            // above returned early.
            try {
                ((InputMethodManager) requireActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.inputText.getWindowToken(), 0);
            } catch (Exception ex) {
            }
        } else if (v.getId() == R.id.idbtnVoice) {
            // From Android 6, audio permission is requested at run time and the permission handler
            // takes over. Older versions grant it at install, so speech starts directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.permissionLauncher.launch(new String[]{"android.permission.RECORD_AUDIO"});
            } else {
                startSpeech();
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered in onCreate, before the fragment starts, so that startSpeech can launch it
        // later.
        this.speechLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new VoiceResultHandler(this, 0));
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_first_tab).setVisible(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_2, container, false);
        this.countText = view.findViewById(R.id.idCount);
        this.inputText = view.findViewById(R.id.idTextField);
        this.exactCheck = view.findViewById(R.id.idCheckLine);
        this.inputText.setHint(getString(R.string.insert_some_words));
        this.inputText.setHintTextColor(getResources().getColor(R.color.BEIGE_100));
        ((ImageButton) view.findViewById(R.id.idbtnSearch)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.idbtnVoice)).setOnClickListener(this);
        this.resultsList = view.findViewById(R.id.idResultList2);
        DividerItemDecoration itemDivider = new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL);
        Drawable drawable = ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.line_divider, requireActivity().getTheme());
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        itemDivider.setDrawable(drawable);
        this.resultsList.addItemDecoration(itemDivider);
        // A new database object is built each time the view is created. The searches themselves
        // call MalazmDatabase's static methods.
        this.database = new MalazmDatabase(getContext());
        this.exactCheck.setText("الكلمة بالتحديد");
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        System.gc();
    }
}

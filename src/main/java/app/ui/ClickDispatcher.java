package app.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import raltanix.courses.malazim.Activity1;
import raltanix.courses.malazim.ContentActivity;

/**
 * One listener serves several buttons. The type picks the action, and obj must be the matching
 * target, or the cast throws ClassCastException.
 */
public final class ClickDispatcher implements View.OnClickListener{
    public final int type;
    public final Object obj;
    public ClickDispatcher(int type, Object obj) {
        this.type = type;
        this.obj = obj;
    }

 @Override
    public final void onClick(View v) {
        switch (type) {
            case 0: {
                Activity1 a = (Activity1) this.obj;
                // Resets the rail to its first item, then returns to HomeFragment.
                a.navigationRail.getMenu().getItem(0).setChecked(true);
                a.navigationRail.setSelected(false);
                BaseFragment frl = new HomeFragment();
                a.showFragment(frl);
                break;
            }
            case 1: {
                RamadanDayFragment f = (RamadanDayFragment) this.obj;
                int mId = f.mlzId;
                int page = f.page;
                Intent intent = new Intent(f.g(), ContentActivity.class);
                intent.putExtra("mlz_id", mId);
                // The extra is one less than the stored page; for example, page 3 is sent as 2.
                intent.putExtra("page", page - 1);
                intent.putExtra("type", 7);
                // When page is above 1, "from" must hold at least 15 characters after trimming.
                // Those first 15 characters go along as "key1".
                if (page > 1)intent.putExtra("key1", f.from.trim().substring(0, 15));
                // An already running ContentActivity is brought forward instead of starting a
                // second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                f.P(intent);
            }
                break;
            case 2:
                ((J0.i_2) this.obj).d();
                break;
            case 3:
                ((com.google.android.material.datepicker.m_2) this.obj).R();
                throw null;
            case 4: {
                t1.d_2 d=(t1.d_2)this.obj;
                EditText editText = d.i;
                if (editText != null){
                    Editable ed=editText.getText();
                    if (ed!=null){
                        ed.clear();
                    }
                    d.q();
                }
                break;
            }
            case 5:
                ((t1.l_2) this.obj).u();
                break;
            default: {
                // toggle password visibility, keeping the cursor position
                t1.v_2 toggle = (t1.v_2) this.obj;
                TextView field = toggle.f;
                if (field != null) {
                    // Switching the transformation method resets the cursor, so the selection end
                    // is saved and restored. A value of -1 means no selection, and restoring is
                    // skipped.
                    int selectionEnd = field.getSelectionEnd();
                    TextView current = toggle.f;
                    if (current != null && current.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        toggle.f.setTransformationMethod(null);
                    } else {
                        toggle.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        toggle.f.setSelection(selectionEnd);
                    }
                    toggle.q();
                }
                break;
            }
        }
    }
}

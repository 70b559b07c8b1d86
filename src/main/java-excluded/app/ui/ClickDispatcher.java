// Out of the build: cases 2-6 of app.ui.ClickDispatcher.onClick. They are library code (Material's
// date picker, text-field end icons and password toggle, under generated names) that the build had
// merged into the app's click dispatcher; the app registers ClickDispatcher with types 0 and 1 only.
/*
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
*/

/*
 * Receives a WebView value callback result and routes the text by the type fixed at construction.
 * Type 0 shares, 1 highlights, 2 adds or removes a bookmark, and any other type copies to the
 * clipboard with mode 0.
 */
package app.ui;

import android.webkit.ValueCallback;

import raltanix.courses.malazim.MyTextVeiw;

public class TextSelectionCallback implements ValueCallback {
    private final MyTextVeiw textView;
    private final int type;

    public TextSelectionCallback(MyTextVeiw textView, int type) {
        this.type = type;
        this.textView = textView;
    }

    @Override
    public void onReceiveValue(Object value) {

        // The cast accepts a String or null; a value of any other type throws ClassCastException.
        String text = (String) value;

        switch (this.type) {
            case 0:
                textView.shareContent(text, 0);
                break;
            case 1:
                textView.setHighlight(text);
                break;
            case 2:
                textView.addRemoveBook(text);
                break;
            default:
                textView.copyToClipboard(textView.context, text, 0);

        }

    }
}

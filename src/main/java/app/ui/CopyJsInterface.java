/*
 * Bridge object for WebView JavaScript: when a script calls callback, the text goes to the view's
 * copyToClipboard with mode 1.
 */
package app.ui;

import android.webkit.JavascriptInterface;

import raltanix.courses.malazim.MyTextVeiw;

public class CopyJsInterface {
    private final MyTextVeiw textView;

    public CopyJsInterface(MyTextVeiw textView) {
        this.textView = textView;
    }

    @JavascriptInterface
    public void callback(String value) {
        textView.copyToClipboard(textView.context, value, 1);

    }
}

/*
 * Bridge object for WebView JavaScript: when a script calls callback, the text goes to the view's
 * shareContent with mode 1.
 */
package app.ui;

import android.webkit.JavascriptInterface;

import raltanix.courses.malazim.MyTextVeiw;

public class ShareJsInterface {
    private final MyTextVeiw textView;

    public ShareJsInterface(MyTextVeiw textView) {
        this.textView = textView;
    }

    @JavascriptInterface
    public void callback(String value) {
        textView.shareContent(value, 1);

    }
}

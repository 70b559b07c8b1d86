/*
 * Casts the value delivered to this WebView callback to String and prints it to standard output.
 */
package app.ui;

import android.webkit.ValueCallback;

public final class SelectedTextCallback implements ValueCallback {
   @Override
   public final void onReceiveValue(Object value) {
      String selectedText = (String)value;
      System.out.println("Webview selected text: ee " + selectedText);
   }
}

package compat;

import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * The page scripts behind the reading screen's text-selection actions (API 19+). Each runs in the
 * page that ContentActivity renders (its text is in the element "all_") and hands its value to the
 * callback: the selected text as a JSON string, or an object {Content} / {type, ID_, Content} whose
 * Content is the page text in the stored markup (a star "*", X1X and X2X around a highlight, line
 * breaks as newlines).
 */
public final class WebViewActions {

    /** The selected text. */
    public static final String SELECTED_TEXT = "window.getSelection().toString()";

    public static final String SELECT_ALL = "document.execCommand('selectAll');";

    /** Puts X1X and X2X (invisible, as the page renders them) around the selection in a mark. */
    public static final String HIGHLIGHT = "(function(){var s=window.getSelection();"
            + "if(s.rangeCount==0||s.isCollapsed)return {Content:''};"
            + "function k(t){var e=document.createElement('span');e.style.fontSize='0px';e.textContent=t;return e;}"
            + "var r=s.getRangeAt(0),m=document.createElement('mark');"
            + "m.appendChild(k('X1X'));m.appendChild(r.extractContents());m.appendChild(k('X2X'));"
            + "r.insertNode(m);s.removeAllRanges();"
            + "return {Content:document.getElementById('all_').innerText};})()";

    /**
     * Removes the page's marks (type 0) or, when it has none, puts one at the selection (type 1).
     * ID_ names the mark by the second it was made.
     */
    public static final String ADD_REMOVE_MARK = "(function(){var a=document.getElementById('all_'),"
            + "d=a.querySelectorAll('[id=dxm_]'),t=d.length?0:1,s=window.getSelection();"
            + "if(t==1){if(s.rangeCount==0)return {type:1,ID_:'',Content:''};"
            + "var r=s.getRangeAt(0);r.collapse(true);var e=document.createElement('strong');"
            + "e.id='dxm_';e.textContent='*';r.insertNode(e);}"
            + "else{for(var i=0;i<d.length;i++)d[i].parentNode.removeChild(d[i]);}"
            + "s.removeAllRanges();"
            + "return {type:t,ID_:String(Math.floor(Date.now()/1000)),Content:a.innerText};})()";

    private WebViewActions() {
    }

    public static void runCopy(WebView view, ValueCallback<String> callback) {
        view.evaluateJavascript(SELECTED_TEXT, callback);
    }

    public static void runShare(WebView view, ValueCallback<String> callback) {
        view.evaluateJavascript(SELECTED_TEXT, callback);
    }

    public static void runSelectAll(WebView view) {
        view.evaluateJavascript(SELECT_ALL, null);
    }

    public static void runHighlight(WebView view, ValueCallback<String> callback) {
        view.evaluateJavascript(HIGHLIGHT, callback);
    }

    public static void runAddRemoveMark(WebView view, ValueCallback<String> callback) {
        view.evaluateJavascript(ADD_REMOVE_MARK, callback);
    }
}

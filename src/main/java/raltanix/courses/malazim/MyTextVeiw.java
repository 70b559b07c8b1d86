/*
 * Extends WebView so that, from API 19, text selection opens a menu built by ActionModeCallback
 * instead of the callback passed in, and supplies the actions that menu can call. On API 19 and up
 * each action runs through WebViewActions. Below that, copy, share and select all load javascript:
 * URLs, while highlight and mark do nothing. copyToClipboard and shareContent prepare text for the
 * clipboard or a share chooser, and addRemoveBook and setHighlight store page content from JSON in
 * MalazmDatabase. The prefs field is set only by startActionMode, copyToClipboard and
 * shareContent, so addRemoveBook and setHighlight need one of these to have run on this view
 * first.
 */
package raltanix.courses.malazim;

import compat.WebViewActions;

import viewcompat.ActionModeStarter;

import app.ui.ActionModeCallback;
import app.ui.CopyJsInterface;
import app.ui.MalazmDatabase;
import app.ui.ShareJsInterface;
import app.ui.TextSelectionCallback;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MyTextVeiw extends WebView {

	public final Context context;
	public MalazmDatabase database;
	public SharedPreferences prefs;

	public MyTextVeiw(Context context) {
		super(context);
		this.context = context;
	}
	
	public MyTextVeiw(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public MyTextVeiw(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	@Override
	public ActionMode startActionMode(ActionMode.Callback callback) {
		ViewParent parent = getParent();
		// Without a parent there is nothing to start the mode on, so no menu is shown.
		if (parent == null)
		 { return null; }

		 try {

		prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		ActionModeCallback wrapped = new ActionModeCallback(this);
		// Below API 19 the caller's callback is used unchanged; from 19 it is replaced by
		// ActionModeCallback, started through ActionModeStarter on 23 and up or through the parent
		// otherwise.
		if (Build.VERSION.SDK_INT < 19) {
			return super.startActionMode(callback);
		} else if (Build.VERSION.SDK_INT >= 23) {
			return ActionModeStarter.start(parent, this, wrapped);
		} else {
			return parent.startActionModeForChild(this, wrapped);
		}
		 }
		 catch (Exception e){
			 // If anything above throws, the start is retried with a new ActionModeCallback,
			 // skipping the prefs read and the pre-19 branch.
			 ActionModeCallback wrapped = new ActionModeCallback(this);
			 if (Build.VERSION.SDK_INT >= 23) {
				 return ActionModeStarter.start(parent, this, wrapped);
			 } else {
				 return parent.startActionModeForChild(this, wrapped);
			 }
		 }
	}
	
	@Override
	public ActionMode startActionMode(ActionMode.Callback callback, int type) {
		ViewParent parent = getParent();
		if (parent == null)
		 { return null; }

		 try {

		prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		ActionModeCallback wrapped = new ActionModeCallback(this);
		if (Build.VERSION.SDK_INT < 19) {
			return super.startActionMode(callback, type);
		} else if (Build.VERSION.SDK_INT >= 23) {
			return parent.startActionModeForChild(this, wrapped, type);
		} else {
			return parent.startActionModeForChild(this, wrapped);
		}
		 }
		 catch (Exception e){
			 ActionModeCallback wrapped = new ActionModeCallback(this);
			 if (Build.VERSION.SDK_INT >= 23) {
				 return parent.startActionModeForChild(this, wrapped, ActionMode.TYPE_PRIMARY);
			 } else {
				 return parent.startActionModeForChild(this, wrapped);
			 }
		 }
	}
	 public void onCopyClicked() {
	 getSettings().setJavaScriptEnabled(true);
    	if (Build.VERSION.SDK_INT >= 19) {
    	 WebViewActions.runCopy(this, new TextSelectionCallback(this, 3));
    	 } else {
    	  try {
    	  // The page's selection string is handed to callback on the object registered as js; any
    	  // failure on this path is ignored.
    	  addJavascriptInterface(new CopyJsInterface(this),"js");
          loadUrl("javascript:js.callback(window.getSelection().toString())");
    	  } catch (Exception e) {}
          }
        }

		 public void onShareClicked() {
		 try {
		 getSettings().setJavaScriptEnabled(true);
     	if (Build.VERSION.SDK_INT >= 19) {
	    WebViewActions.runShare(this, new TextSelectionCallback(this, 0));
	    	} else {
	    		addJavascriptInterface(new ShareJsInterface(this),"JavaScriptInterfaceShare");
	            loadUrl("javascript:JavaScriptInterfaceShare.callback(window.getSelection().toString())");		
	         }
	        }
	        catch (Exception e) {}
	      }

		 public void onSelectAllClicked() {
			 getSettings().setJavaScriptEnabled(true);
	    		if (Build.VERSION.SDK_INT >= 19) {
				WebViewActions.runSelectAll(this);
	    		} else {
	    			loadUrl("javascript:document.execCommand('selectAll');");
	    		}
	    	    }

				 public void onHighlightClicked() {
				 getSettings().setJavaScriptEnabled(true);
			    	if (Build.VERSION.SDK_INT >= 19) {
			    		WebViewActions.runHighlight(this, new TextSelectionCallback(this, 1));
					}
				 }

					 public void onAddRemoveMarkClicked() {
					 getSettings().setJavaScriptEnabled(true);
				    	if (Build.VERSION.SDK_INT >= 19) {
				    		WebViewActions.runAddRemoveMark(this, new TextSelectionCallback(this, 2));
						}
					 }
					 
		public void copyToClipboard(Context context, String text, int type) {
			 prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
			 String mlz_name = prefs.getString("LastMlzTitle", "");
			 int page = prefs.getInt("LastMlzPage", 0);
			 // The prefix shows the stored page plus one, so a stored 4 reads as page 5.
			 page++;
			 try {
				 // Type 0 text arrives as a quoted JavaScript string.
				 if (type == 0 && !text.isEmpty()) {
					 // Drops the first and last character. A one-character text makes substring(1,
					 // 0) throw, and the catch then skips both the copy and the toast.
					 text = text.substring(1, (text.length() - 1));
				 }
			 if (prefs.getBoolean("MlzInfo", false)) {
			 	text = getContext().getString(R.string.Book)
						 + mlz_name
						 + getContext().getString(R.string.Page)
						 + page + "\n" + text;
			 }
			 if (Build.VERSION.SDK_INT >= 19) {
				 // Turns each literal backslash-n pair into a real line break and deletes X1X, X2X
				 // and asterisks; System.lineSeparator exists only from API 19, hence the split.
				 text = text.replace("\\n", System.lineSeparator()).replace("X1X", "").replace("X2X", "").replace("*", "");
			 } else {
				 text = text.replace("\\n", System.getProperty("line.separator")).replace("X1X", "").replace("X2X", "").replace("*", "");
			 }
			 ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
             ClipData clip = android.content.ClipData.newPlainText("Copy", text);
             clipboard.setPrimaryClip(clip);
							Toast.makeText(this.context, getResources().getString(R.string.copied_txt), Toast.LENGTH_LONG).show();
			 	 } catch (Exception e) { }
		}

		public void shareContent(String text, int type) {
			prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
			String mlz_name = prefs.getString("LastMlzTitle", "");
			int page = prefs.getInt("LastMlzPage", 0);
			page++;
			// There is no empty check or catch here, so a type 0 text shorter than two characters
			// throws out of this method.
			if (type == 0) text = text.substring(1, (text.length() - 1));
			if (prefs.getBoolean("MlzInfo", false)) {
				text = getContext().getString(R.string.Book)
						 + mlz_name
						 + getContext().getString(R.string.Page)
						 + page + "\n" + text;
			}
			if (Build.VERSION.SDK_INT >= 19) {
				text = text.replace("\\n", System.lineSeparator()).replace("X1X", "").replace("X2X", "").replace("*", "");
			} else {
				text = text.replace("\\n", System.getProperty("line.separator")).replace("X1X", "").replace("X2X", "").replace("*", "");
			}
			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_TEXT, text);
			share.setType("text/plain");
			// Wraps the send intent in a chooser titled with Talk_with, so the user picks the
			// receiving app.
			Intent intent = Intent.createChooser(share, getContext().getString(R.string.Talk_with));
			context.startActivity(intent);
		}

		public void addRemoveBook(String json) {
			int mlzId = prefs.getInt("LastMalz", 0);
			// The page is used as stored, without the plus one that the copy and share prefix
			// adds.
			int pageId = prefs.getInt("LastMlzPage", 0);
			 try {
			 database = new MalazmDatabase(this.context);

				 // A missing type, ID_ or Content key throws JSONException and nothing is written,
				 // and an empty ID_ also writes nothing. For type 1 and ID_ m3, insertBookAdv
				 // stores m3 for this booklet page; any other type calls deleteBookAdv for the
				 // page. In both cases Content is then saved with saveTmpPage.
				 JSONObject jsonObject = new JSONObject(json);
				 int type = jsonObject.getInt("type");
				 String markId = jsonObject.getString("ID_");
				 String pageText = jsonObject.getString("Content");

				 if (!markId.isEmpty()) {
					 if (type == 1) {
						 database.insertBookAdv(mlzId, pageId, markId);
				 } else {
					 database.deleteBookAdv(mlzId, pageId);
					}
						database.saveTmpPage(mlzId, pageId, pageText);
			 } } catch (JSONException e) { }
		} 
		
		public void setHighlight(String json) {
			int mlzId = prefs.getInt("LastMalz", 0);
			int pageId = prefs.getInt("LastMlzPage", 0);
			 try {
				 database = new MalazmDatabase(this.context);
				 String pageText = new JSONObject(json).getString("Content");
				 // An empty Content writes nothing; any parse or database error is ignored.
				 if (!pageText.isEmpty()) {
					 database.saveTmpPage(mlzId, pageId, pageText);
				 }
			 } catch (Exception e) { }
		} 
	}

/*
 * Fetches at most one app message from a server script, using the last message number seen as the
 * key, and saves its number, title and content with a status of 0 into the "prefs"
 * SharedPreferences. The caller must set store before calling loadAppMessage, because the last
 * number is read from it. Host 0 is tried first, and host 1 is tried once if the error marker
 * comes back.
 */
package app.messages;

import app.data.Message;
import app.net.RemoteTextLoader;

import android.content.Context;
import android.content.SharedPreferences;

import raltanix.courses.malazim.R;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppMessageLoader {
    public int msgNumber;
    public int lastMsgNumber;
    public final Context context;
    public SharedPreferences store;

    public AppMessageLoader(Context context) {
        msgNumber = 0;
        lastMsgNumber = 0;
        this.context = context;
    }

    /**
     * Returns 1 only when a message with a new number was stored, otherwise 0. loadFrom 0 uses the
     * first host and falls back once to the second on the error marker. store must hold
     * SharedPreferences, or nothing is fetched.
     */
    public int loadAppMessage(int loadFrom) {
        boolean messageFound = true;
        Message message = null;
        int newMessages = 0;
        String result;
        Context ctx = context;

        try {
            lastMsgNumber = store.getInt("LastAppMsgNumber", 0);


            String url_string;

            if (loadFrom == 0) {
                url_string = ctx.getResources().getString(R.string.url_server_0)
                        + "mlz/"
                        + "mlz_appmsg.php?mid=";
            } else {
                url_string = ctx.getResources().getString(R.string.url_server_1)
                        + "mlz/"
                        + "mlz_appmsg.php?mid=";
            }

            // The query asks for messages after lastMsgNumber; for example, a stored 12 gives
            // mlz_appmsg.php?mid=12.
            url_string += lastMsgNumber;

            URL url = new URL(url_string);
            result = RemoteTextLoader.fetchText(url);

            // check error
            if (result.equals("&&&ERROR&&&")) {
                if (loadFrom == 0) {
                    // Only host 0 recurses, so at most two requests are made, and the recursive
                    // result is returned unchanged.
                    return loadAppMessage(1);
                } else
                    return 0;
            }

            // remove <br>s
            result = result.replace("<br>", "");

            // A reply that begins with the xxxxx placeholder as its number returns 0 before any
            // parsing.
            if (result.startsWith("[{\"msg_number\":\"xxxxx\"")) {
                return 0;
            }

            JSONArray jArray = new JSONArray(result);
            // Only the first array element is read. A missing key or a msg_number that is not a
            // number throws, the exception is swallowed, and message stays null.
            JSONObject json_data = jArray.getJSONObject(0);
            if (json_data.length() > 0) {
                message = new Message(Integer.parseInt(json_data.getString("msg_number")),
                        json_data.getString("msg_title"),
                        json_data.getString("end_msg_date"),
                        json_data.getString("msg_content"));
            }

        } catch (Exception e) {
        }

        if (message == null)
            messageFound = false;

        try {
            if (messageFound) {
                // Without a parsed message, msgNumber keeps its previous value. If that differs
                // from lastMsgNumber, reading message.title below throws and the catch returns 0.
                msgNumber = message.number;
            }

            // only store a message whose number differs from the last one
            if (msgNumber != lastMsgNumber) {

                SharedPreferences appPreferences =
                        ctx.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor settingsEditor = appPreferences.edit();
                settingsEditor.putInt("LastAppMsgNumber", msgNumber);
                settingsEditor.putString("LastAppMsgTitle", message.title);
                settingsEditor.putString("LastAppMsgText", message.content);
                // LastAppMsgStatus is reset to 0 for every message stored here.
                settingsEditor.putInt("LastAppMsgStatus", 0);
                settingsEditor.apply();
                // This line is reached only when message is non-null, so the result here is 1.
                newMessages = (messageFound) ? 1 : 0;
            }
        } catch (Exception e) {
            return 0;
        }

        return newMessages;
    }
}

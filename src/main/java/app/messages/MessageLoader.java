/*
 * Downloads the messages newer than the last stored number from a server script and parses the
 * JSON array into msgs. It inserts into MalazmDatabase those whose number it does not already
 * hold, and records the last element's number under LastMsgNumber in the "prefs"
 * SharedPreferences. settings must be set before fetchMessages is called. The method returns how
 * many messages arrived when that number changed, and 0 otherwise; lastTitle then holds the last
 * message's title.
 */
package app.messages;

import app.data.Message;
import app.net.RemoteTextLoader;
import app.ui.MalazmDatabase;

import android.content.Context;
import android.content.SharedPreferences;

import raltanix.courses.malazim.R;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MessageLoader {
    public final Context context;
    public int msgNumber = 0;
    public int lastMsgNumber = 0;
    public MalazmDatabase db;
    public ArrayList<Message> msgs;
    public SharedPreferences settings;
    public String lastTitle;

    public MessageLoader(Context context) {
        this.context = context;
    }

    public final int fetchMessages(int loadFrom) {
        int count = 0;
        Context ctx = context;
        // db and msgs are created again on every call, so msgs holds only the results of the
        // current call; a retry on host 1 replaces them again.
        db = new MalazmDatabase(ctx);
        msgs = new ArrayList<>();

        JSONArray jsonAr = null;
        try {
            lastMsgNumber = settings.getInt("LastMsgNumber", 0);


            String url_string;
            if (loadFrom == 0) {
                url_string = ctx.getResources().getString(R.string.url_server_0)
                        + "mlz/"
                        + "mlz_msg.php?mid=";
            } else {
                url_string = ctx.getResources().getString(R.string.url_server_1)
                        + "mlz/"
                        + "mlz_msg.php?mid=";
            }
            // For example, a LastMsgNumber of 40 requests mlz_msg.php?mid=40.
            url_string += lastMsgNumber;

            URL url = new URL(url_string);
            String result = RemoteTextLoader.fetchText(url);

            // check error
            if (result.equals("&&&ERROR&&&")) {
                if (loadFrom == 0) {
                    // Host 1 is tried once, and its count is returned directly.
                    return fetchMessages(1);
                } else
                    return 0;
            }
            // remove <br>s
            result = result.replace("<br>", "");

            if (result.startsWith("[{\"msg_number\":\"xxxxx\"")) {
                return 0;
            }

            jsonAr = new JSONArray(result);
            JSONObject jObject = new JSONObject();

            // Because the exception is caught only after the loop, a parse failure on element i
            // keeps elements 0 to i-1 in msgs, and those are still processed below.
            for (int i = 0; i < jsonAr.length(); i++) {
                jObject = jsonAr.getJSONObject(i);

                msgs.add(new Message(Integer.parseInt(jObject.getString("msg_number")),
                        jObject.getString("msg_title"),
                        jObject.getString("msg_date"),
                        jObject.getString("msg_content")));
            }

        } catch (Exception e) {
        }

        try {
            count = msgs.size();
            if (count > 0) {
                // The last array element is taken as the newest; for example, numbers 41, 42 and
                // 43 give msgNumber 43 and a count of 3.
                msgNumber = msgs.get(count - 1).number;
            } else {
                // With no messages, get(0) throws and the catch below returns 0.
                msgNumber = msgs.get(0).number;
            }

            // only store messages when the newest number changed

            if (msgNumber != lastMsgNumber) {
                if (db != null) {
                    for (int i = 0; i < msgs.size(); i++) {
                        // A message is inserted only when MalazmDatabase.hasMessageNumber returns
                        // false for its number.
                        if (!MalazmDatabase.hasMessageNumber(msgs.get(i).number)) {
                            db.insertMessage(msgs.get(i).number,
                                    msgs.get(i).title,
                                    msgs.get(i).date,
                                    msgs.get(i).content);
                        }
                    }
                }

                SharedPreferences appPreferences =
                        ctx.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor settingsEditor = appPreferences.edit();
                settingsEditor.putInt("LastMsgNumber", msgNumber);
                settingsEditor.apply();

                // count is above zero on this path, so count - 1 indexes the last message in the
                // list.
                lastTitle = msgs.get(count - 1).title; // newest message

            } else {
                // An unchanged newest number reports 0 even when msgs is not empty, and nothing is
                // written.
                count = 0;
            }

        } catch (Exception e) {
            return 0;
        }

        return count;
    }
}

/*
 * Posts two kinds of high-priority notification, a message carrying caller-supplied text and a
 * fixed update notice, each on its own channel and under its own fixed id, so posting again
 * replaces the earlier notification of that kind. Both methods follow the same steps: create the
 * channel on API 26 and later, build a tap intent that reopens Activity1 with an action naming the
 * kind, configure the builder, and hand the result to the NotificationManager obtained in the
 * constructor. Any exception along the way is swallowed and leaves no notification shown.
 */
package app.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import raltanix.courses.malazim.Activity1;
import raltanix.courses.malazim.R;

public final class NotificationHelper {

    /**
     * The constructor obtains the manager from this context, which is also used for strings,
     * resources and the tap intent.
     */
    public final Context context;
    public final NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        this.context=context;
        notificationManager=(NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public final void showMessageNotification(String messageContent){
        Context context= this.context;
        int notificationId;
        int sdk;
        try {
            notificationId = 111120;
            sdk = android.os.Build.VERSION.SDK_INT;
            // The id of the channel.
            String id = "0111";
            // The user-visible name of the channel.
            CharSequence name = "NotificationMessages_CHANNEL";

            // Creating a channel that already exists does not reset the importance, lights or
            // vibration the user may have changed; on API 26 and later these channel settings, not
            // the builder's, govern the alert.
            if (sdk >= 26) {

                int importance = NotificationManager.IMPORTANCE_HIGH;

                NotificationChannel channel = new NotificationChannel(id, name, importance);

                // Configure the notification channel.
                channel.enableLights(true);
                channel.setLightColor(Color.BLUE);
                channel.enableVibration(true);
                // The channel pattern waits 100 ms, vibrates 200, pauses 300, vibrates 400 and so
                // on, alternating off and on through the list.
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(channel);
            }


            CharSequence tickerText = context.getString(R.string.chat_ticker_text);
            long when = System.currentTimeMillis();
            CharSequence contentTitle = context.getString(R.string.chat_ticker_text);
            Intent notificationIntent = new Intent(context, Activity1.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The action "MSG" versus "UPT" makes the two tap intents differ, so although both use
            // request code 0 they yield separate PendingIntents rather than one overwriting the
            // other.
            notificationIntent.setAction("MSG");

            PendingIntent contentIntent;

            // From API 31 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is used
            // there; older versions update an existing matching PendingIntent in place.
            if (sdk>= 31){
                contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                        PendingIntent.FLAG_IMMUTABLE);
            }else{
                contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,id);

            Notification notification;
            notificationBuilder.setSmallIcon(R.drawable.not_icon_m);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification));
            notificationBuilder.setColor(context.getResources().getColor(R.color.rail_text));
            notificationBuilder.setContentTitle(contentTitle);
            // messageContent is used as given, both for the collapsed text and for the expanded
            // big-text view.
            notificationBuilder.setContentText(messageContent);
            notificationBuilder.setContentIntent(contentIntent);

            NotificationCompat.BigTextStyle titleStyle=new NotificationCompat.BigTextStyle();
            titleStyle.bigText(contentTitle);
            notificationBuilder.setStyle(titleStyle);

            NotificationCompat.BigTextStyle textStyle=new NotificationCompat.BigTextStyle();
            textStyle.bigText(messageContent);
            notificationBuilder.setStyle(textStyle);

            notificationBuilder.setWhen(when);
            notificationBuilder.setTicker(tickerText);

            if (sdk >= 26) {
                notificationBuilder.setChannelId(id);
            }

            // Below API 26 this pattern applies: a 1000 ms delay, then alternating 1000 ms of
            // vibration and 1000 ms of pause.
            notificationBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            // setLights also sets FLAG_SHOW_LIGHTS. With 3000 ms on and 3000 ms off, the LED
            // blinks every 6 seconds.
            notificationBuilder.setLights(0xffffffff, 3000, 3000);
            if (sdk >= 16) {
                // Priority sets how prominently the notification shows before channels exist; from
                // API 26 the channel's high importance does this instead.
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            }

            notification = notificationBuilder.build();
            // The default light and vibration flags are added on top of whatever the builder
            // already set, without clearing other defaults.
            notification.defaults |= Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;

            notificationManager.notify(notificationId, notification);

        }catch(Exception e)
        {
            return;
        }
    }

    /**
     * Follows the same steps as showMessageNotification with the update channel, id 111110 and the
     * "UPT" action, taking its body from a string resource instead of a parameter.
     */
    public final void showUpdateNotification(){
        Context context = this.context;
        try {
            int notificationId = 111110;
            int sdk = Build.VERSION.SDK_INT;
            // The id of the channel.
            String id = "0112";
            // The user-visible name of the channel.
            CharSequence name = "NotificationUpdate_CHANNEL";
            if (sdk >= 26) {

                int importance = NotificationManager.IMPORTANCE_HIGH;

                NotificationChannel channel = new NotificationChannel(id, name, importance);

                // Configure the notification channel.
                channel.enableLights(true);
                channel.setLightColor(Color.BLUE);
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(channel);
            }

            CharSequence tickerText = context.getString(R.string.update_ticker_text);
            long when = System.currentTimeMillis();

            CharSequence contentTitle = context.getString(R.string.update_ticker_text);
            CharSequence contentText = context.getString(R.string.Update_Body);

            Intent notificationIntent = new Intent(context, Activity1.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.setAction("UPT");

            PendingIntent contentIntent;

            if (sdk >= 31){
                contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                        PendingIntent.FLAG_IMMUTABLE);
            }else{
                contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,id);

            Notification notification;
            notificationBuilder.setSmallIcon(R.drawable.update_icon_n);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification));
            notificationBuilder.setColor(context.getResources().getColor(R.color.rail_text));
            notificationBuilder.setContentTitle(contentTitle);
            notificationBuilder.setContentText(contentText);
            notificationBuilder.setContentIntent(contentIntent);

            NotificationCompat.BigTextStyle titleStyle=new NotificationCompat.BigTextStyle();
            titleStyle.bigText(contentTitle);
            notificationBuilder.setStyle(titleStyle);

            NotificationCompat.BigTextStyle textStyle=new NotificationCompat.BigTextStyle();
            textStyle.bigText(contentText);
            notificationBuilder.setStyle(textStyle);

            notificationBuilder.setWhen(when);
            notificationBuilder.setTicker(tickerText);

            if (Build.VERSION.SDK_INT >= 26) {
                notificationBuilder.setChannelId(id);
            }

            notificationBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            notificationBuilder.setLights(0xffffffff, 3000, 3000);
            if (Build.VERSION.SDK_INT >= 16) {
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            }

            notification = notificationBuilder.build();
            notification.defaults |= Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
            notificationManager.notify(notificationId, notification);
        } catch (Exception e) {
        }
    }

}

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

import raltanix.courses.malazim.Activity1;
import raltanix.courses.malazim.R;

/**
 * Posts two kinds of notification, each with its own fixed id and channel. A new message replaces
 * the last message notification, and an update replaces the last update notification.
 */
public final class NotificationHelper {

    public final Context context;
    public final NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        this.context=context;
        notificationManager=(NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Any exception is swallowed, so a failure shows nothing and tells the caller nothing.
     */
    public final void showMessageNotification(String messageContent){
        Context context0= this.context;
        int x1;
        int x2;
        try {
            // Because the id is fixed, each call replaces the notification posted earlier under
            // it.
            x1 = 111120;
            x2 = android.os.Build.VERSION.SDK_INT;
            // The id of the channel.
            String id = "0111";
            // The user-visible name of the channel.
            CharSequence name = "NotificationMessages_CHANNEL";

            NotificationManager mNotificationManager=notificationManager;
            // Channels exist only from API 26. Below that, the light and vibration fields set on
            // the notification itself are the ones used.
            if (x2 >= 26) {

                int importance = NotificationManager.IMPORTANCE_HIGH;

                NotificationChannel mChannel = new NotificationChannel(id, name, importance);

                // Configure the notification channel.
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.BLUE);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                mNotificationManager.createNotificationChannel(mChannel);
            }


            CharSequence tickerText = context0.getString(R.string.chat_ticker_text);
            long when = System.currentTimeMillis();
            CharSequence contentTitle = context0.getString(R.string.chat_ticker_text);
            Intent notificationIntent = new Intent(context0, Activity1.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The update notification uses the same target class and request code 0. This distinct
            // action keeps the two PendingIntents separate.
            notificationIntent.setAction("MSG");

            PendingIntent contentIntent;

            int sdk=Build.VERSION.SDK_INT;
            // From API 31 a PendingIntent must declare its mutability. Older versions use
            // FLAG_UPDATE_CURRENT instead.
            if (sdk>= 31){
                contentIntent = PendingIntent.getActivity(context0, 0, notificationIntent,
                        PendingIntent.FLAG_IMMUTABLE);
            }else{
                contentIntent = PendingIntent.getActivity(context0, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            C.n_2 notificationBuilder = new C.n_2(context0,id);

            Notification notification = notificationBuilder.p;
            notification.icon = R.drawable.not_icon_m;
            notificationBuilder.c(BitmapFactory.decodeResource(context0.getResources(), R.drawable.ic_notification));
            notificationBuilder.m=context0.getResources().getColor(R.color.rail_text);
            notificationBuilder.e= C.n_2.b(contentTitle);
            notificationBuilder.f= C.n_2.b(messageContent);
            notificationBuilder.g_2= contentIntent;

            C.m_2 style=new C.m_2();
            style.b= C.n_2.b(contentTitle);
            notificationBuilder.d(style);

            C.m_2 style1=new C.m_2();
            style1.b= C.n_2.b(messageContent);
            notificationBuilder.d(style1);

            notification.when = when;
            notification.tickerText= C.n_2.b(tickerText);

            if (x2 >= 26) {
                notificationBuilder.n = id;
            }

            // The first value is the delay before vibrating. After that the values alternate
            // between on and off, each 1000 ms.
            notification.vibrate = new long[]{1000, 1000, 1000, 1000, 1000};
            notification.ledARGB = 0xffffffff;
            notification.ledOnMS = 3000;
            notification.ledOffMS = 3000;
            // Clearing and then setting the same bit leaves FLAG_SHOW_LIGHTS set whatever it was
            // before. With 3000 ms on and 3000 ms off, the LED blinks every 6 seconds.
            notification.flags = notification.flags & ~Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_SHOW_LIGHTS;
            if (x2 >= 16) {
                notificationBuilder.i = 1;
            }

            notification = notificationBuilder.a();
            // These flags are added to the built notification. Where they are honoured, the system
            // default light and vibration replace the values set above.
            notification.defaults |= Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;

            notificationManager.notify(x1, notification);

        }catch(Exception e)
        {
            return;
        }
    }

    /**
     * Follows the same steps as showMessageNotification, with its own id, channel and action, and
     * with the title and body taken from resources.
     */
    public final void showUpdateNotification(){
        Context context0 = this.context;
        try {
            // This differs from the message id, so an update notice and a message notice can be
            // shown together.
            int x1 = 111110;
            int sdk = Build.VERSION.SDK_INT;
            // The id of the channel.
            String id = "0112";
            // The user-visible name of the channel.
            CharSequence name = "NotificationUpdate_CHANNEL";
            NotificationManager mNotificationManager=notificationManager;
            if (sdk >= 26) {

                int importance = NotificationManager.IMPORTANCE_HIGH;

                NotificationChannel mChannel = new NotificationChannel(id, name, importance);

                // Configure the notification channel.
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.BLUE);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                mNotificationManager.createNotificationChannel(mChannel);
            }

            CharSequence tickerText = context0.getString(R.string.update_ticker_text);
            long when = System.currentTimeMillis();

            CharSequence contentTitle = context0.getString(R.string.update_ticker_text);
            CharSequence contentText = context0.getString(R.string.Update_Body);

            Intent notificationIntent = new Intent(context0, Activity1.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.setAction("UPT");

            PendingIntent contentIntent;

            if (sdk >= 31){
                contentIntent = PendingIntent.getActivity(context0, 0, notificationIntent,
                        PendingIntent.FLAG_IMMUTABLE);
            }else{
                contentIntent = PendingIntent.getActivity(context0, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            C.n_2 notificationBuilder = new C.n_2(context0,id);

            Notification notification = notificationBuilder.p;
            notification.icon =R.drawable.update_icon_n;
            notificationBuilder.c(BitmapFactory.decodeResource(context0.getResources(), R.drawable.ic_notification));
            notificationBuilder.m=context0.getResources().getColor(R.color.rail_text);
            notificationBuilder.e= C.n_2.b(contentTitle);
            notificationBuilder.f= C.n_2.b(contentText);
            notificationBuilder.g_2= contentIntent;

            C.m_2 style=new C.m_2();
            style.b= C.n_2.b(contentTitle);
            notificationBuilder.d(style);

            C.m_2 style1=new C.m_2();
            style1.b= C.n_2.b(contentText);
            notificationBuilder.d(style1);

            notification.when = when;
            notification.tickerText= C.n_2.b(tickerText);

            if (Build.VERSION.SDK_INT >= 26) {
                notificationBuilder.n = id;
            }

            notification.vibrate = new long[]{1000, 1000, 1000, 1000, 1000};
            notification.ledARGB = 0xffffffff;
            notification.ledOnMS = 3000;
            notification.ledOffMS = 3000;
            notification.flags = notification.flags & ~Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_SHOW_LIGHTS;
            if (Build.VERSION.SDK_INT >= 16) {
                notificationBuilder.i = 1;
            }

            notificationBuilder.a();
            notification = notificationBuilder.a();
            notification.defaults |= Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
            notificationManager.notify(x1, notification);
        } catch (Exception e) {
        }
    }

}

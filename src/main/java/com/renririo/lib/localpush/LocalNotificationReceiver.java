/*
 * Turns a broadcast that carries a message text and a notification id into a status-bar
 * notification. Tapping the notification reopens the Unity activity with that id. Icons are looked
 * up by resource name at run time, the title is the app's label, and any failure is only logged.
 */
package com.renririo.lib.localpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.renririo.android.core.RenririoUnityActivity;

public class LocalNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("MLN", "onRecieve");
        try {
            String message = intent.getStringExtra("text");
            // A missing id falls back to 0. The same id serves as both the PendingIntent request
            // code and the notify id, so a repeated id replaces the earlier notification.
            int notifId = intent.getIntExtra("notifId", 0);
            String pkg = context.getPackageName();
            // Resolved by name in the running package; getIdentifier yields 0 when no drawable has
            // that name.
            int app_icon_id = context.getResources().getIdentifier("app_icon", "drawable", pkg);
            int notif_icon_id = context.getResources().getIdentifier("notif_icon", "drawable", pkg);
            Intent i = new Intent(context, RenririoUnityActivity.class);
            i.putExtra("notifId", notifId);
            i.setAction(Intent.ACTION_MAIN);
            // CLEAR_TOP with SINGLE_TOP brings an existing activity instance forward instead of
            // stacking a new one.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            PendingIntent theappIntent = PendingIntent.getActivity(context, notifId, i, 0);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(getApplicationName(context))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setOngoing(false)
                    .setContentText(message)
                    .setContentIntent(theappIntent);
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), app_icon_id);
            mBuilder.setSmallIcon(notif_icon_id);
            mBuilder.setLargeIcon(icon);
            Notification notif = mBuilder.build();
            notif.defaults |= Notification.DEFAULT_SOUND;
            notif.defaults |= Notification.DEFAULT_VIBRATE;
            // Assigned, not OR-ed, so any flags set by the builder are replaced: the notification
            // clears when tapped and alerts only once.
            notif.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
            nm.notify(notifId, notif);
            Log.v("MLN", "notify");
        }catch (Exception ex){
            // Every exception ends here, so the broadcast finishes without a notification and
            // nothing is rethrown.
            Log.v("MLN", "error: " + ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * The app's launcher label, used as the notification title.
     */
    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}

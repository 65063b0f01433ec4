/*
 * Builds and posts a system notification that opens a given intent when tapped, with a shared
 * icon, big-text body and default lights, sound and vibration. Subclasses reach the context,
 * string resources and new-message setting through protected helpers. They also choose the id,
 * which keys the notification and its pending intent's request code.
 */
package com.dratenia.mobile.fleet.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.preferences.SyncSettings;

public class BaseNotifier {

    private Context context;

    public BaseNotifier(Context context) {
        this.context = context;
    }

    /**
     * Bitwise XOR, which equals OR only when a and b share no set bits: 1 and 12 give 13, but 3
     * and 1 give 2.
     */
    protected int combineFlags(int a, int b) {
        return a ^ b;
    }

    protected NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Obtain string resource by it's id.
     *
     * @param id    : Android string resource id.
     * @return String resource.
     */
    protected String getStringResource(int id) {
        return context.getString(id);
    }

    public void showNotification(Intent intent, String title, String content, int id) {
        // If the target activity is already in the task, the activities above it are cleared
        // instead of another copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_wind_rose)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_wind_rose))
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setContentText(content)
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setContentIntent(PendingIntent.getActivity(context, toRequestCode(id), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        Notification notification = builder.build();
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Posting again with the same id replaces the earlier notification.
        getNotificationManager(context).notify(id, notification);
    }

    /**
     * The request code equals the id, so each notification id gets its own PendingIntent, and
     * FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
     */
    private int toRequestCode(int id) {
        return 0 + id;
    }

    protected boolean isNewMessageEnabled() {
        return SyncSettings.isNewMessageEnabled(context);
    }
}

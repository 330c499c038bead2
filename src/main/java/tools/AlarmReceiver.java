/*
 * Handles a broadcast alarm by posting a notification that opens Act_Campaign when tapped. It then
 * schedules the same broadcast again one day later, so once started the notification repeats daily
 * until the pending alarm is cancelled.
 */
package tools;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.Act_Campaign;
import com.Act_Stats;

import guess.the.shape.quiz.R;

public class AlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context c, Intent intent) {

        Act_Stats.getTotalShapesRemaining();

        Intent notificationIntent;
        notificationIntent = new Intent(c, Act_Campaign.class);
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with this request code, so a tap
        // always carries this fresh Intent rather than a stale one.
        PendingIntent contentIntent = PendingIntent.getActivity(c, 123456, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

        Resources res = c.getResources();
        Notification.Builder builder = new Notification.Builder(c);

        builder.setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.icon_notif)
                .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.icon))
                .setTicker(c.getString(R.string.NotificationLaunchMssg))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(c.getString(R.string.NotificationLaunchMssg))
                .setContentText(c.getString(R.string.NotificationBody));

        Notification n = builder.build();
        // Reusing id 123456 replaces an earlier notification from this receiver that is still
        // showing, instead of adding a second one beside it.
        nm.notify(123456, n);

        AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        // A day later the alarm comes back to this receiver, built as in restartNotify so that
        // turning notifications off cancels it.
        PendingIntent nextAlarm = PendingIntent.getBroadcast(c, 0, new Intent(c, AlarmReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
        // RTC_WAKEUP measures against wall-clock time and wakes the device. INTERVAL_DAY is
        // 86,400,000 ms, so an alarm handled at noon schedules the next one for noon the following
        // day.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, nextAlarm);
    }
}

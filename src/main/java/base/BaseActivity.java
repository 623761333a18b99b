package base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.RemoteMessage;

import ro.cylavel.utilities.notifications.NotificationsUtils;

/**
 * Base of the app's screens. While a screen is in front, NotificationsUtils knows its name and
 * that the app is in the foreground, and each push it broadcasts reaches the screen through
 * onNotificationReceived, with the message's notification_type.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RemoteMessage message = intent.getParcelableExtra("remote_message");
            if (message != null) {
                onNotificationReceived(message, message.getData().get("notification_type"));
            }
        }
    };

    public abstract void onNotificationReceived(RemoteMessage message, String notificationType);

    @Override
    protected void onResume() {
        super.onResume();
        NotificationsUtils.NotificationState.setCurrentActivityName(getClass().getName());
        NotificationsUtils.NotificationState.setAppInForeground(true);
        IntentFilter filter = new IntentFilter("ro.carzz_action_notification");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(notificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notificationReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        unregisterReceiver(notificationReceiver);
        NotificationsUtils.NotificationState.setAppInForeground(false);
        super.onPause();
    }
}

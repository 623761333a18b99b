package ro.cylavel.utilities.notifications;

import events.EventBus;
import events.SyncFinishEvent;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.firebase.messaging.RemoteMessage;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import androidx.core.content.res.ResourcesCompat;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.messaging.MessagingFacade;

import app.callback.Callback;
import app.prefs.AppPrefs;

import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.ads.ui.activities.MyAdsActivity;
import ro.cylavel.main.ui.activity.MainActivity;
import ro.cylavel.messenger.ui.activities.MessageActivity;
import ro.cylavel.user.UserUtils;
import ro.cylavel.webviews.ui.activities.SimpleWebViewActivity;

import push.PushPayloadHelper;

public class NotificationsUtils {

    public static class NotificationState {
        public static String currentActivityName = "";
        public static boolean appInForeground;

        public static String getCurrentActivityName() {
            return NotificationState.currentActivityName;
        }

        public static boolean isAppInForeground() {
            return NotificationState.appInForeground;
        }

        public static void setCurrentActivityName(String currentActivityName) {

            if (currentActivityName == null) {
                currentActivityName = "";
            }

            NotificationState.currentActivityName = currentActivityName;
        }

        public static void setAppInForeground(boolean appInForeground) {

            NotificationState.appInForeground = appInForeground;
        }
    }

    public static class NotificationDismissReceiver extends BroadcastReceiver {

        public static PendingIntent createDismissIntent(Context context, String type, Bundle extras) {
            Intent intent = new Intent(context, NotificationDismissReceiver.class);
            intent.putExtra("notification_type", type);
            intent.putExtra("push_id", extras.getString("push_id"));
            intent.putExtra("conversation_id", extras.getString("conversation_id"));
            return PendingIntent.getBroadcast(context.getApplicationContext(),
                    getNotificationIdForType(type, extras),
                    intent,
                    PendingIntent.FLAG_IMMUTABLE);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getExtras() == null) {
                return;
            }
            String type = intent.getExtras().getString("notification_type");
            String pushId = intent.getExtras().getString("push_id");
            resetUnreadCount(context, getNotificationKey(type, intent.getExtras()));
            sendNotificationAction("delete", pushId);
        }
    }

    public static void showNotificationWithBitmap(final Context context, final RemoteMessage remoteMessage, final Bitmap bitmap) {
        buildNotification(context, remoteMessage, bitmap);
    }

    public static boolean isPushEnabled() {
        return false;
    }

    public static boolean hasPendingBadgeCount() {
        return MessagingFacade.Factory.Companion.newInstance().create().getUnreadCount() > 0;
    }

    public static void sendNotificationAction(String action, String pushId) {

        Callback callback = new Callback<String>() {
            @Override
            public void success(String data) {
                System.out.println("noti_action_done");
            }

            @Override
            public void failure(Exception exception) {
                exception.printStackTrace();
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("push_id", pushId);
        params.put("device_token", UserUtils.getGcmToken());
        App.apiClient.sendNotificationInteraction(params, callback);
    }

    public static int getNotificationId(Bundle bundle) {
        int startId = 500;
        if (bundle == null || bundle.getString("conversation_id") == null) {
            return startId;
        }
        int id = Integer.parseInt(bundle.getString("conversation_id"));
        return id + startId;
    }

    public static String getNotificationKey(String type, Bundle bundle) {
        switch (type) {
            case "send_message":
                if (bundle == null || bundle.getString("conversation_id") == null) {
                    break;
                }

                String key = type + bundle.getString("conversation_id");
                return key;
        }

        return type;
    }

    public static Class getTargetActivity(String type) {
        if (type == null) {
            type = "unknown";
        }
        switch (type) {
            case "send_message":
                return MessageActivity.class;
            case "ad_approved":
            case "ad_renew":
            case "ad_expired":
            case "ad_will_expire":
                return MyAdsActivity.class;
            case "marketing_promo":
                return SimpleWebViewActivity.class;
            case "favorite_ad":
            case "saved_searches":
                return MainActivity.class;
        }

        return MainActivity.class;
    }

    public static int getNotificationColor(Context context, RemoteMessage remoteMessage) {
        int color = ResourcesCompat.getColor(context.getResources(), R.color.grey, null);

        if (remoteMessage != null && remoteMessage.getData() != null && remoteMessage.getData().get("color") != null) {
            color = Color.parseColor(remoteMessage.getData().get("color"));
        }

        return color;
    }

    public static int configureSmallIcon(NotificationCompat.Builder builder) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(32768);
            return R.drawable.ic_logo_notification_small;
        }

        return R.drawable.ic_logo_notification_small;
    }

    public static int getNotificationIdForType(String type, Bundle data) {
        if (type == null) {
            type = "unknown";
        }

        switch (type) {
            case "send_message":
                return getNotificationId(data);
            case "ad_approved":
                return 104;
            case "ad_renew":
                return 105;
            case "ad_expired":
                return 106;
            case "ad_will_expire":
                return 107;
            case "marketing_promo":
                return 108;
            case "favorite_ad":
                return 102;
            case "saved_searches":
                return 103;
            default:
                return 100;
        }
    }

    public static String getNotificationBody(Context context, Map<String, String> data) {
        String fallbackNotificationMessage = context.getString(R.string.default_notification_message);

        if (data == null) {
            return fallbackNotificationMessage;
        }

        String message = data.get("message");

        if (message == null || message.isEmpty()) {
            message = fallbackNotificationMessage;
        }

        return message;
    }

    public static int getUnreadCount(Context context, String type) {
        return AppPrefs.getInstance(context).getInt(type, 1);
    }

    public static String getNotificationTitle(Context context, Map<String, String> data) {
        String fallbackNotificationTitle = context.getString(R.string.default_notification_title);

        if (data == null) {
            return fallbackNotificationTitle;
        }

        String title = data.get("title");

        if (title == null || title.isEmpty()) {
            title = fallbackNotificationTitle;
        }

        return title;
    }

    public static void incrementUnreadCount(Context context, String type) {
        int count = getUnreadCount(context, type);
        AppPrefs.getInstance(context).putInt(type, ++count);
    }

    public static void cacheMessage(Context context, RemoteMessage remoteMessage) {
        if (context == null || remoteMessage == null || remoteMessage.getData() == null) {
            return;
        }
        String notificationType = remoteMessage.getData().get("notification_type");
        if (notificationType == null) {
            notificationType = "unknown";
        }

        if (notificationType.equals("send_message")) {
            PushPayloadHelper.cacheMessagePayload(remoteMessage.getData());
        }
    }

    public static void handleIncomingNotification(Context context, RemoteMessage remoteMessage) {

        if (remoteMessage == null || remoteMessage.getData() == null || context == null) {
            return;
        }

        boolean showNotification = false;
        try {
            showNotification = Boolean.parseBoolean(remoteMessage.getData().get("show_notification"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        cacheMessage(context, remoteMessage);

        if (showNotification || !NotificationState.isAppInForeground() || isNotificationForOtherScreen(remoteMessage)) {
            displayNotification(context, remoteMessage);
        }

        broadcastNotification(context, remoteMessage);

        EventBus.INSTANCE.post(new SyncFinishEvent("update_notifications_badges"));

    }

    public static void resetUnreadCount(Context context, String type) {
        AppPrefs.getInstance(context).remove2(type);
    }

    public static void broadcastNotification(Context context, RemoteMessage remoteMessage) {
        Intent broadcastIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("remote_message", remoteMessage);
        broadcastIntent.putExtras(bundle);
        broadcastIntent.setAction("ro.carzz_action_notification");
        context.sendBroadcast(broadcastIntent);
    }

    public static boolean isNotificationForOtherScreen(RemoteMessage remoteMessage) {
        String notificationType = remoteMessage.getData().get("notification_type");

        if (notificationType == null) {
            notificationType = "unknown";
        }

        final String currentActivityName = NotificationState.getCurrentActivityName();
        switch (notificationType) {
            case "ad_approved":
            case "ad_renew":
            case "ad_expired":
            case "ad_will_expire":
                return !currentActivityName.equals(MyAdsActivity.class.getName());
            case "favorite_ad":
            case "saved_searches":
                return !currentActivityName.equals(MainActivity.class.getName());

            case "send_message":
                return !currentActivityName.equals(MessageActivity.class.getName());
        }

        return true;
    }

    public static void displayNotification(Context context, RemoteMessage remoteMessage) {

        if (context == null) {
            return;
        }

        if (remoteMessage != null && remoteMessage.getData().containsKey("icon")) {
            loadIconAndShow(context, remoteMessage);
        } else {
            buildNotification(context, remoteMessage,
                    BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        }
    }

    public static void buildNotification(Context context, RemoteMessage remoteMessage, Bitmap icon) {

        if (remoteMessage == null || remoteMessage.getData() == null) {
            return;
        }

        String notificationType = remoteMessage.getData().get("notification_type");
        if (notificationType == null || notificationType.isEmpty()) {
            notificationType = "unknown";
        }
        Class targetActivity = getTargetActivity(notificationType);
        if (targetActivity == null) {
            return;
        }

        Intent intent = new Intent(context, targetActivity);

        String params = remoteMessage.getData().get("params");
        Bundle bundle = new Bundle();

        if (params != null) {
            try {
                JSONObject data = new JSONObject(params);
                bundle.putAll(PushPayloadHelper.toBundle(data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        bundle.putString("notification_type", notificationType);
        bundle.putString("push_id", remoteMessage.getData().get("push_id"));

        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("ro.carzz_action_notification");

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);

        taskStackBuilder.addParentStack(targetActivity);
        taskStackBuilder.addNextIntent(intent);
        int mRequestCode = getNotificationIdForType(notificationType, bundle);
        PendingIntent resultPendingIntent = taskStackBuilder.getPendingIntent(mRequestCode, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default");
        String title = getNotificationTitle(context, remoteMessage.getData());
        int unreadCount = getUnreadCount(context, getNotificationKey(notificationType, bundle));
        if (unreadCount > 1) {
            String titleSuffix = " (" + unreadCount + ")";
            title += titleSuffix;
        }

        String body = getNotificationBody(context, remoteMessage.getData());
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel channel = new NotificationChannel("default", title, NotificationManager.IMPORTANCE_HIGH);
                channel.setLightColor(ResourcesCompat.getColor(context.getResources(), R.color.primary, null));
                channel.canShowBadge();
                channel.setShowBadge(true);
                notificationManager.createNotificationChannel(channel);
            }

            builder.setContentTitle(title)
                    .setLargeIcon(icon)
                    .setSmallIcon(configureSmallIcon(builder))
                    .setContentIntent(resultPendingIntent)
                    .setChannelId("default")
                    .setPriority(Notification.PRIORITY_LOW)
                    .setAutoCancel(true)
                    .setColorized(true)
                    .setDeleteIntent(NotificationDismissReceiver.createDismissIntent(context, notificationType, bundle))
                    .setColor(getNotificationColor(context, remoteMessage));

            builder.setContentText(body);

            if (body.length() > 40) {
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
            }

            Notification notification = builder.build();
            notificationManager.notify(getNotificationIdForType(notificationType, bundle), notification);
            incrementUnreadCount(context, getNotificationKey(notificationType, bundle));

        }
    }

    public static void loadIconAndShow(Context context, RemoteMessage remoteMessage) {

        final Handler handler = new IconLoadHandler(Looper.getMainLooper(), context, remoteMessage);
        Message msg = new Message();
        handler.sendMessage(msg);
    }

}

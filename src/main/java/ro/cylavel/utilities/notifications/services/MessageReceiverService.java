package ro.cylavel.utilities.notifications.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.callback.Callback;
import ro.cylavel.App;
import ro.cylavel.user.UserUtils;
import ro.cylavel.utilities.notifications.NotificationsUtils;

/**
 * Receives the app's push messages and hands them to NotificationsUtils; registers the device's
 * token with the server.
 */
public class MessageReceiverService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        NotificationsUtils.handleIncomingNotification(this, message);
    }

    @Override
    public void onNewToken(String token) {
        registerToken(token);
    }

    /**
     * The token is kept once the server has it, so registerFcmToken does not ask again.
     */
    public void registerToken(final String token) {
        App.apiClient.registerDevice(token, new Callback<String>() {
            @Override
            public void success(String result) {
                UserUtils.saveGcmToken(token);
            }

            @Override
            public void failure(Exception e) {
                e.printStackTrace();
            }
        });
    }
}

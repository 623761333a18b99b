/*
 * Loads a notification's remote icon on this handler's looper. Each message it handles starts a
 * Picasso load of the "icon" entry from the message data into a new IconLoadTarget. That target is
 * held in the shared static set until one of its callbacks removes it and posts the notification.
 */
package ro.cylavel.utilities.notifications;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.Set;

public class IconLoadHandler extends Handler {
    // Picasso keeps a Target only weakly, so each pending target is held here until its callback
    // runs.
    static final Set<IconLoadTarget> pendingTargets = new HashSet<>();

    public final Context context;
    public final RemoteMessage remoteMessage;

    public IconLoadHandler(Looper looper, Context context, RemoteMessage remoteMessage){
        super(looper);
        this.context = context;
        this.remoteMessage = remoteMessage;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        IconLoadTarget iconLoadTarget = new IconLoadTarget(this);
        pendingTargets.add(iconLoadTarget);
        // Each handled message starts its own load, so two messages give two targets and two
        // notifications.
        Picasso.with(context).load(remoteMessage.getData().get("icon")).into(iconLoadTarget);
    }
}

package ro.cylavel.utilities.notifications;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

public class IconLoadHandler extends Handler {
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
        Picasso.with(context).load(remoteMessage.getData().get("icon")).into(new IconLoadTarget(this));
    }
}

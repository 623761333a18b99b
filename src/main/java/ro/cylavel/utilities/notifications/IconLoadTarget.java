/*
 * Turns one Picasso load result into a notification for the handler's context and RemoteMessage.
 * On success it passes the loaded bitmap to NotificationsUtils, and on failure it passes the
 * launcher icon decoded from resources.
 */
package ro.cylavel.utilities.notifications;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import ro.carzz.R;

public class IconLoadTarget implements Target {

    private final IconLoadHandler handler;

    public IconLoadTarget(IconLoadHandler handler) {
        this.handler = handler;
    }

    /**
     * Nothing is shown while the load runs; the notification waits for one of the two callbacks
     * below.
     */
    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        // Removing itself from the handler's set drops the strong reference that kept this target
        // alive during the load.
        IconLoadHandler.pendingTargets.remove(this);
        NotificationsUtils.showNotificationWithBitmap(handler.context, handler.remoteMessage, bitmap);
    }

    // Shows the notification with the launcher icon instead of the remote one
    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        IconLoadHandler.pendingTargets.remove(this);
        Bitmap defaultIcon = BitmapFactory.decodeResource(handler.context.getResources(), R.mipmap.ic_launcher);
        NotificationsUtils.showNotificationWithBitmap(handler.context, handler.remoteMessage, defaultIcon);
    }
}

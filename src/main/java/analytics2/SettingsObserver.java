/*
 * ContentObserver that forwards every change notification to its SettingsListener's
 * onContentChanged, whatever the selfChange flag says.
 */
package analytics2;

import android.database.ContentObserver;
import android.os.Handler;

public final class SettingsObserver extends ContentObserver {
    public final SettingsListener owner;

    public SettingsObserver(SettingsListener settingsListener, Handler handler) {
        super(null);
        this.owner = settingsListener;
    }

    @Override
    public final void onChange(boolean selfChange) {
        this.owner.onContentChanged();
    }
}

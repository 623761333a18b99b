// Stand-in for the Firebase Analytics measurement SDK's reader of settings that a SettingsObserver
// tells of a change (the SDK is not served).
package analytics2;

public interface SettingsListener {
    void onContentChanged();
}

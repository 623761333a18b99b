/*
 * Completes a task with the installation ID once a persisted installation entry has settled as
 * registered, unregistered or errored. Entries still in progress return false and leave idSink
 * pending. Exceptions never complete idSink.
 */
package app.installation;

import com.google.firebase.installations.local.PersistedInstallationEntry;
import com.google.android.gms.tasks.TaskCompletionSource;

public class IdTokenListener implements InstallationStateListener {
    public final TaskCompletionSource<String> idSink;

    public IdTokenListener(TaskCompletionSource<String> idSink) {
        this.idSink = idSink;
    }

    @Override
    public boolean onStateReceived(PersistedInstallationEntry installationTokenResult) {
        if (!installationTokenResult.isUnregistered() && !installationTokenResult.isRegistered() && !installationTokenResult.isErrored()) {
            return false;
        } else {
            this.idSink.trySetResult(installationTokenResult.getFirebaseInstallationId());
            return true;
        }
    }

    @Override
    public boolean onException(Exception e) {
        return false;
    }
}

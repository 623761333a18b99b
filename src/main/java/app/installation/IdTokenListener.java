package app.installation;

import app.installation.local.InstallationEntry;
import app.tasks.CompletionSource;

public class IdTokenListener implements InstallationStateListener {
    public final CompletionSource<String> idSink;

    public IdTokenListener(CompletionSource<String> idSink) {
        this.idSink = idSink;
    }

    @Override
    public boolean onStateReceived(InstallationEntry installationTokenResult) {
        // Only an unregistered, registered or errored entry completes idSink. Any other state
        // returns false and leaves the sink untouched.
        if (!installationTokenResult.isUnregistered() && !installationTokenResult.isRegistered() && !installationTokenResult.isErrored()) {
            return false;
        } else {
            this.idSink.trySetResult(installationTokenResult.getInstallationId());
            return true;
        }
    }

    @Override
    public boolean onException(Exception e) {
        // Exceptions never complete or fail idSink.
        return false;
    }
}

/*
 * Callback for installation entry updates and for exceptions, each answered with a boolean.
 */
package app.installation;

import com.google.firebase.installations.local.PersistedInstallationEntry;

public interface InstallationStateListener {
    boolean onException(Exception exception);

    boolean onStateReceived(PersistedInstallationEntry installationTokenResult);
}

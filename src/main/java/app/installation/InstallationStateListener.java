package app.installation;

import app.installation.local.InstallationEntry;

/**
 * Each callback returns true when it has handled the event.
 */
public interface InstallationStateListener {
    boolean onException(Exception exception);

    boolean onStateReceived(InstallationEntry installationTokenResult);
}

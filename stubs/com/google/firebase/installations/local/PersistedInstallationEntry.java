// Stand-in for Firebase Installations' com.google.firebase.installations.local.PersistedInstallationEntry.
package com.google.firebase.installations.local;

public abstract class PersistedInstallationEntry {
    /**
     * Firebase computes these from registration status.
     */
    public abstract boolean isUnregistered();

    public abstract boolean isRegistered();

    public abstract boolean isErrored();

    public abstract String getFirebaseInstallationId();
}

/*
 * Gives the Play Core listener for InstallState updates its own name, adding no members.
 */
package app.install;

import com.google.android.play.core.install.InstallState;

import com.google.android.play.core.listener.StateUpdatedListener;

public interface InstallStateListener extends StateUpdatedListener<InstallState> {
}

package app.install;

import com.google.android.play.core.install.InstallState;

import app.listener.StateListener;

/**
 * Receives InstallState updates through the generic StateListener contract.
 */
public interface InstallStateListener extends StateListener<InstallState> {
}

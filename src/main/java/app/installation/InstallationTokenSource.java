/*
 * Asynchronous access to the installation ID and token, optionally forcing a token refresh.
 */
package app.installation;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.InstallationTokenResult;

public interface InstallationTokenSource {
    Task<InstallationTokenResult> getToken(boolean tokenShouldBeRefreshed);

    Task<String> getId();
}

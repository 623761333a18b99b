/*
 * Callback interface that hands one ready File to whoever implements it.
 */
package courier.callback;

import java.io.File;

public interface FileCallback {
    void onFileReady(File file);
}

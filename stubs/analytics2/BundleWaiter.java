// Stand-in for the Firebase Analytics measurement SDK's receiver of a bundle from its measurement
// service (the SDK is not served): no service fills it in, so a wait ends as on a timeout, at once.
package analytics2;

import android.os.Bundle;

public class BundleWaiter {
    public Bundle awaitBundle(long timeoutMillis) {
        return null;
    }
}

// Stand-in for the Facebook SDK's com.facebook.CallbackManager (the SDK is not served): no
// Facebook activity ever returns a result, so it handles none.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}

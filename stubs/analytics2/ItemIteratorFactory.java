// Stand-in for the Firebase Analytics measurement SDK's iterator of a value with no items (the SDK
// is not served).
package analytics2;

import java.util.Collections;
import java.util.Iterator;

public final class ItemIteratorFactory {
    public static Iterator create() {
        return Collections.emptyIterator();
    }
}

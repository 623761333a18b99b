// Stand-in for the Firebase Analytics measurement SDK's script function bound to a name (the SDK is
// not served).
package analytics2;

import java.util.List;

public abstract class NativeFunction {
    protected final String name;

    public NativeFunction(String name) {
        this.name = name;
    }

    public abstract DataValue invoke(EventParams eventParams, List list);
}

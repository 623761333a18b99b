/*
 * Exposes a Callable as a NativeFunction under the fixed name "internal.appMetadata". Invoking it
 * converts the callable's result through ValueResolver.fromObject and reports any exception as
 * DataValue.UNDEFINED.
 */
package analytics2;

import java.util.List;
import java.util.concurrent.Callable;

public final class CallableFunction extends NativeFunction {
    public final Callable delegate;

    public CallableFunction(String str, Callable delegate) {
        super("internal.appMetadata");
        this.delegate = delegate;
    }

    @Override
    public final DataValue invoke(EventParams eventParams, List list) {
        try {
            return ValueResolver.fromObject(this.delegate.call());
        } catch (Exception e) {
            return DataValue.UNDEFINED;
        }
    }
}

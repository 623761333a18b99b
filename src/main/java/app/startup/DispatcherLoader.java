/*
 * Supplies coroutine main-dispatcher factories as an iterator over one fixed
 * AndroidDispatcherFactory, in the shape a ServiceLoader lookup returns.
 */
package app.startup;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class DispatcherLoader {
    public static Iterator loadDispatcherFactories() {
        try {
            return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
        } catch (Throwable x) {
            // Rethrows any failure as ServiceConfigurationError, the error service loading uses,
            // keeping the cause.
            throw new ServiceConfigurationError(x.getMessage(), x);
        }
    }
}

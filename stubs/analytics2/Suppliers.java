// Stand-in for the Firebase Analytics measurement SDK's copy of Guava's Suppliers (the SDK is not
// served; Guava itself on the compile classpath makes kotlinc read ListenableFuture differently).
package analytics2;

public final class Suppliers {
    /** Asks the delegate once, on the first get(), and keeps its answer. */
    public static FlagSupplier memoize(FlagSupplier delegate) {
        return new FlagSupplier() {
            private boolean done;
            private Object value;

            @Override
            public synchronized Object get() {
                if (!done) {
                    value = delegate.get();
                    done = true;
                }
                return value;
            }
        };
    }

    public static FlagSupplier ofInstance(Object instance) {
        return () -> instance;
    }
}

// Stand-in for the Firebase Analytics measurement SDK's copy of Guava's Supplier (the SDK is not
// served; Guava itself on the compile classpath makes kotlinc read ListenableFuture differently).
package analytics2;

public interface FlagSupplier {
    Object get();
}

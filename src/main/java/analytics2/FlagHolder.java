/*
 * Shared holder for flag values: get casts whatever the memoized delegate yields to FlagValues,
 * and the static isEnabled reads through the single instance.
 */
package analytics2;

public final class FlagHolder implements FlagSupplier {
    public static final FlagHolder instance = new FlagHolder();
    public final FlagSupplier delegate = Suppliers.memoize(Suppliers.ofInstance(new FlagsFactory()));

    public static boolean isEnabled() {
        return instance.get().isEnabled();
    }

	@Override
	public final FlagValues get() {
        return (FlagValues) delegate.get();
	}
}

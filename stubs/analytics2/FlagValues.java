// Stand-in for a flag of the Firebase Analytics measurement SDK (the SDK is not served).
package analytics2;

public interface FlagValues {
    boolean isEnabled();
}

// Stand-in for the Firebase Analytics measurement SDK's default flag values (the SDK is not served):
// the flag is off.
package analytics2;

public final class FlagsFactory implements FlagValues {
    @Override
    public boolean isEnabled() {
        return false;
    }
}

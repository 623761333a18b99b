// Stand-in for the Firebase Analytics measurement SDK's step that puts a script value into a scope
// (the SDK is not served).
package analytics2;

public interface Mapper {
    EventParams map(DataValue value);
}

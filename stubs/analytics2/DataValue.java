// Stand-in for the Firebase Analytics measurement SDK's script value (the SDK is not served).
package analytics2;

public interface DataValue {
    DataValue UNDEFINED = new DataValue() {
    };
}

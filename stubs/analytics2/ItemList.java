// Stand-in for the Firebase Analytics measurement SDK's script list value (the SDK is not served).
package analytics2;

public interface ItemList {
    int size();

    Object get(int index);
}

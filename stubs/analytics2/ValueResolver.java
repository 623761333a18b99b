// Stand-in for the Firebase Analytics measurement SDK's conversion of a Java object to a script value
// (the SDK is not served): its script interpreter is not rebuilt, every value reads UNDEFINED.
package analytics2;

public final class ValueResolver {
    public static DataValue fromObject(Object value) {
        return DataValue.UNDEFINED;
    }
}

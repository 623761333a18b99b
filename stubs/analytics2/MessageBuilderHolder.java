// Stand-in for a builder of the Firebase Analytics measurement SDK's messages (the SDK is not
// served): i() gives the built message.
package analytics2;

public interface MessageBuilderHolder {
    Object i();
}

// Stand-in for the Firebase Analytics measurement SDK's tag type of its message builders' second
// constructor (the SDK is not served).
package analytics2;

public final class BuilderTag {
}

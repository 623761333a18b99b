/*
 * Callback for text updates keyed by a parent id, with error reporting.
 */
package callbacks4;

public interface TextCallback {

    void onUpdate(String parentId, String text);

    void onError(String error);
}

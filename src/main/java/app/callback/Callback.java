/*
 * Generic serializable callback that receives either a typed result or an exception.
 */
package app.callback;

import java.io.Serializable;

public interface Callback<T> extends Serializable {
    void success(T result);
    void failure(Exception ex);
}

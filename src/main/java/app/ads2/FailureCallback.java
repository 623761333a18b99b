package app.ads2;

import java.io.IOException;

/** Receives the exception of a failed operation. */
public interface FailureCallback {
  /**
   * The signature admits only IOException, so other failures never arrive here.
   */
  void onFailure(IOException e);
}

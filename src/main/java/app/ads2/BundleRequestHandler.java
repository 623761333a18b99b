/*
 * Casts each response object to a Bundle and submits a request parcel with that Bundle as its
 * extras to the converter's pipeline, returning the resulting future.
 */
package app.ads2;

import android.os.Bundle;

import org.json.JSONException;

public final class BundleRequestHandler implements com.google.android.gms.internal.ads.iq {
  public final BundleConverter handler;

  public BundleRequestHandler(BundleConverter handlerParam) {
    this.handler = handlerParam;
  }

  @Override
  public final ResultFuture b(Object responseObj) throws JSONException {
    Bundle bundle = (Bundle) responseObj;
    return this.handler.pipeline().submit(model.RequestParcel.newBuilder().withExtras(bundle));
  }
}

/*
 * Handles the token login started by UrlResolveCallback. A true result passes the resolved map to
 * the deep link activity's checkLoginAndRoute; a false result does nothing, and errors are only
 * printed.
 */
package ro.cylavel.deeplink.ui.activities;

import app.callback.Callback;

import java.util.HashMap;

public class LoginCheckCallback implements Callback<Boolean>{

	public final UrlResolveCallback urlCallback;
	public final HashMap resultMap;

	public LoginCheckCallback(UrlResolveCallback urlCallback, HashMap resultMap) {
		this.urlCallback = urlCallback;
		this.resultMap = resultMap;
	}

	@Override
	public void success(Boolean response) {
		if (response) {
			this.urlCallback.activity.checkLoginAndRoute(this.urlCallback.uri, this.resultMap);
		}
	}

	@Override
	public void failure(Exception ex) {
		ex.printStackTrace();
	}
}

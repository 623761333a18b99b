/*
 * Handles the server reply for a token login link. The reply is parsed into a string map; if it
 * holds a user_token, the user is logged in through the caller activity and LoginCheckCallback
 * then routes the link. A reply without a token, or a failed request, opens the link in a browser
 * instead.
 */
package ro.cylavel.deeplink.ui.activities;

import android.app.Activity;
import android.net.Uri;

import app.callback.Callback;

import java.util.HashMap;

import app.network.parse.ResponseParser;

import ro.cylavel.user.UserUtils;

public class UrlResolveCallback implements Callback<String> {

	public final ParseDeepLinkingActivity activity;
	public final Uri uri;
	public final Activity callerActivity;

	public UrlResolveCallback(ParseDeepLinkingActivity activity, Uri uri, Activity callerActivity) {
		this.activity = activity;
		this.uri = uri;
		this.callerActivity = callerActivity;
	}

	@Override
	public void success(String response) {
		HashMap<String, String> resultMap = ResponseParser.INSTANCE.parseResponse(response);

		if (resultMap.containsKey("user_token")) {

			Callback<Boolean> loginCheckCallback = new LoginCheckCallback(this, resultMap);
			UserUtils.loginWithToken(callerActivity, resultMap.get("user_token"), loginCheckCallback);
		} else {
			this.activity.openInBrowser(this.uri);
		}
	}

	@Override
	public void failure(Exception ex) {
		ex.printStackTrace();
		this.activity.openInBrowser(this.uri);
	}
}

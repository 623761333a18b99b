/*
 * Opens an incoming link. onCreate takes the intent's URI. handleDeepLink sends the root path to
 * the splash screen, token login links through UrlResolveCallback, and every other link to
 * resolveUrl. Both server paths post the link's path and scheme-plus-host to
 * processDeepLinkRequest, parse the reply into a string map and reach checkLoginAndRoute. That
 * method may log in with a token before routeByType picks the target screen from the map's type.
 * Failed requests and unknown types open the link in a browser, and most routes finish this
 * activity after starting their target.
 */
package ro.cylavel.deeplink.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import ads.model.Listing;

import app.callback.Callback;

import events.ChangeHomeScreenEvent;
import events.EventBus;
import events.SyncFinishEvent;

import java.util.HashMap;

import app.network.parse.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

import app.parser.AdJsonParser;

import ro.cylavel.App;
import ro.cylavel.ads.ui.activities.AdDetailsActivity;
import ro.cylavel.ads.ui.activities.ModifyAdActivity;
import ro.cylavel.ads.ui.activities.MyAdDetailsActivity;
import ro.cylavel.ads.ui.activities.MyAdsActivity;
import ro.cylavel.credit.ui.activities.CreditActivity;
import ro.cylavel.main.ui.activity.MainActivity;
import ro.cylavel.messenger.ui.activities.MessageActivity;
import ro.cylavel.profile.ui.activities.EditUserActivity;
import ro.cylavel.profile.ui.activities.UserSettingsActivity;
import ro.cylavel.promotion.ui.activities.PromoStepTwoActivity;
import ro.cylavel.splash.ui.activities.SplashActivity;
import ro.cylavel.webviews.ui.activities.SimpleWebViewActivity;

import app.query.SearchSession;

import ro.cylavel.user.UserUtils;

public class ParseDeepLinkingActivity extends Activity {

	public final String getPathFromUri(Uri url) {
		if (url == null) {
			return "";
		}

		String scheme = url.getScheme();
		String host = url.getHost();

		if ((null != scheme) && (null != host)) {
			String queryToRemove = scheme.concat("://").concat(host);
			return url.toString().replace(queryToRemove, "");
		}
		return "";
	}

	/**
	 * Gives the domain part sent next to the path to the server, or an empty string when the URI,
	 * its scheme or its host is missing.
	 */
	public final String getSchemeAndHost(Uri url) {
		if ((url != null) && (url.getScheme() != null) && (url.getHost() != null)) {
			return url.getScheme().concat("://").concat(url.getHost());
		}
		return "";
	}

	/**
	 * A missing intent or data finishes the activity and returns null. onCreate still passes that
	 * null on, and the empty path it yields leads to the splash branch.
	 */
	public final Uri getIntentUri() {
		Intent intent = getIntent();
		if ((intent != null) && (intent.getData() != null)) {
			Uri url = intent.getData();
			return url;
		}
		finish();
		return null;
	}

	/**
	 * The test is a prefix match on the path alone, so /access and /hash2loginX also count as
	 * token links.
	 */
	public final boolean isLoginRequiredUrl(Uri url) {
		if ((null != url) && url.getPath() != null) {
			String path = url.getPath();

			// these paths carry a token that logs the user in
			if (path.startsWith("/acces") || path.startsWith("/hash2login")) {
				return true;
			}
		}
		return false;
	}

	public final void handleDeepLink(final Activity activity, final Uri url) {
		String path = getPathFromUri(url);

		// The root path or no path at all opens the splash screen without animation and skips the
		// server request.
		if (path.equals("/") || path.isEmpty()) {
			Intent intent = new Intent(this, SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			finish();
			return;
		}

		// Token links go to UrlResolveCallback, which logs in with the returned token before
		// routing; the activity argument is the context that login uses.
		if (isLoginRequiredUrl(url)) {
			Callback<String> urlCallback = new UrlResolveCallback(ParseDeepLinkingActivity.this, url, activity);
			HashMap<String, String> options = new HashMap<>();
			options.put("url", getPathFromUri(url));
			options.put("domain", getSchemeAndHost(url));
			App.apiClient.processDeepLinkRequest(options, urlCallback);
			return;
		}

		resolveUrl(url);

	}

	/**
	 * The selector limits the view intent to apps in the browser category, so the link opens in a
	 * browser app rather than any app that claims its URL.
	 */
	public final void openInBrowser(Uri url) {
		Intent selectorIntent = new Intent(Intent.ACTION_MAIN);
		selectorIntent.addCategory(Intent.CATEGORY_APP_BROWSER);
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, url);
		browserIntent.setSelector(selectorIntent);
		startActivity(browserIntent);
		finish();
	}

	public final void resolveUrl(final Uri uri) {

		if (uri == null) {
			finish();
			return;
		}

		// A reply is parsed into a string map and routed; a failed request falls back to the
		// browser.
		Callback<String> callback = new Callback<String>() {
			@Override
			public void success(String response) {
				HashMap<String, String> resultMap = ResponseParser.INSTANCE.parseResponse(response);
				checkLoginAndRoute(uri, resultMap);
			}

			@Override public void failure(Exception exception) {
				exception.printStackTrace();
				openInBrowser(uri);
			}
		};

		HashMap<String, String> options = new HashMap<>();
		options.put("url", getPathFromUri(uri));
		options.put("domain", getSchemeAndHost(uri));
		App.apiClient.processDeepLinkRequest(options, callback);
	}

	/**
	 * Every map entry is copied into extras, so several target screens get the server fields as
	 * string extras. A missing type becomes unknown and, like any unlisted type, opens the
	 * browser.
	 */
	public final void routeByType(final Uri uri, final HashMap<String, String> resultMap) {
		final Bundle extras = new Bundle();

		String message = resultMap.get("message");
		// The text "null" is treated like an absent message.
		if (message != null && !message.isEmpty() && !message.equals("null")) {
			showToast(resultMap.get("message"));
		}

		for (String key : resultMap.keySet()) {
			extras.putString(key, resultMap.get(key));
		}

		String type = resultMap.get("type");
		if (null == type) {
			type = "unknown";
		}

		switch (type) {
			// For a listing search, county_id and city_id are saved for the user and set as
			// filters, and category_id only sets the app category. Every other key, type and
			// message included, becomes a search filter. The whole map then goes to setParams
			// before the change is announced and MainActivity opens.
			case "ads_list":
				// update user city location
				UserUtils.markLocationDirty();
				for (String key : resultMap.keySet()) {
					switch (key) {
						case "county_id":
							UserUtils.saveUserCountyId(resultMap.get(key));
							SearchSession.getInstance().putFilter(key, resultMap.get(key));
							break;

						case "city_id":
							UserUtils.saveUserCityId(resultMap.get(key));
							SearchSession.getInstance().putFilter(key, resultMap.get(key));
							break;

						case "category_id":
							App.setCategoryId(resultMap.get(key));
							break;

						default:
							SearchSession.getInstance().putFilter(key, resultMap.get(key));
					}
				}

				SearchSession.getInstance().setParams(resultMap);
				SearchSession.getInstance().notifyChanged(true);

				// start the first activity
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);

				EventBus.INSTANCE.post(new ChangeHomeScreenEvent("change_home_screen", 1));

				finish();

				break;

			case "ad_details":
			case "my_ad_details":

				// Ad links need an ad_id. Without one, the browser opens below. With one, the ad
				// is fetched and parsed and added as selected_item with ads_type 4 on top of the
				// copied extras, and then the details screen for the type opens.
				if (resultMap.containsKey("ad_id")) {

					final Intent adIntent;
					if (type.equals("my_ad_details")) {
						adIntent = new Intent(this, MyAdDetailsActivity.class);
					} else {
						adIntent = new Intent(this, AdDetailsActivity.class);
					}

					// The callback reuses the extras bundle built above. A failed fetch opens the
					// browser, while a JSON error is only printed and leaves this activity open.
					App.apiClient.getAdDetails(resultMap.get("ad_id"), new Callback<String>() {
						@Override
						public void success(String response) {

							try {
								JSONObject object = new JSONObject(response);
								Listing ad = AdJsonParser.parseAd(object.getJSONObject("ad"));
								extras.putSerializable("selected_item", ad);
								extras.putInt("ads_type", 4);
								adIntent.putExtras(extras);
								startActivity(adIntent);
								finish();
							} catch (JSONException ex) {
								ex.printStackTrace();
							}
						}

						@Override public void failure(Exception exception) {
							exception.printStackTrace();
							openInBrowser(uri);
						}
					});

					break;
				}

				openInBrowser(uri);

				break;
			case "edit_ad":

				// edit_ad and modify_ad both open ModifyAdActivity with the ad id under the key
				// id; only is_for_edit differs, true here and false in modify_ad. Without ad_id
				// nothing starts.
				if (resultMap.containsKey("ad_id")) {
					Bundle extr = new Bundle();
					extr.putString("id", resultMap.get("ad_id"));
					extr.putBoolean("is_for_edit", true);
					Intent intent1 = new Intent(this, ModifyAdActivity.class);
					intent1.putExtras(extr);
					startActivity(intent1);
					finish();
				}
				break;
			case "modify_ad":

				if (resultMap.containsKey("ad_id")) {
					Bundle extr = new Bundle();
					extr.putString("id", resultMap.get("ad_id"));
					extr.putBoolean("is_for_edit", false);
					Intent intent2 = new Intent(this, ModifyAdActivity.class);
					intent2.putExtras(extr);
					startActivity(intent2);
					finish();
				}
				break;
			case "promote":
				// Promotion needs both ids present and non-null. It opens the second promotion
				// step with my_ads set both as an extra and as the intent action.
				if (resultMap.containsKey("category_id") && resultMap.containsKey("ad_id")) {
					Bundle stepTwoIntentExtras = new Bundle();
					String categoryId = resultMap.get("category_id");
					String adId = resultMap.get("ad_id");

					if (categoryId != null && adId != null) {
						stepTwoIntentExtras.putString("action", "my_ads");
						stepTwoIntentExtras.putString("category_id", categoryId);
						stepTwoIntentExtras.putString("ad_id", adId);
						Intent secondStepPromotion = new Intent(this, PromoStepTwoActivity.class);
						secondStepPromotion.putExtras(stepTwoIntentExtras);
						secondStepPromotion.setAction("my_ads");
						startActivity(secondStepPromotion);
						finish();
					}
				}
				break;

			// profile, edit_profile and account_credit open their screen without any extras.
			case "profile":
				startActivity(new Intent(this, UserSettingsActivity.class));
				finish();
				break;
			case "edit_profile":
				startActivity(new Intent(this, EditUserActivity.class));
				finish();
				break;
			case "account_credit":
				startActivity(new Intent(this, CreditActivity.class));
				finish();
				break;
			// account_ads, messages, favorite and marketing_promo forward every server field as
			// extras and open without animation.
			case "account_ads":
				Intent myAdsIntent = new Intent(this, MyAdsActivity.class);
				myAdsIntent.putExtras(extras);
				myAdsIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(myAdsIntent);
				finish();
				break;
			case "messages":
				Intent msgIntent = new Intent(this, MessageActivity.class);
				msgIntent.putExtras(extras);
				msgIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(msgIntent);
				EventBus.INSTANCE.post(new SyncFinishEvent("change_messages_tab"));
				finish();
				break;
			case "favorite":
				Intent favoriteIntent = new Intent(this, MainActivity.class);
				favoriteIntent.putExtras(extras);
				favoriteIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(favoriteIntent);
				EventBus.INSTANCE.post(new SyncFinishEvent("change_favorites_tag"));
				finish();
				break;
			case "conversation":

				// A conversation link needs a non-null conversation_id, which is passed alone
				// without the other fields.
				if (resultMap.containsKey("conversation_id")) {
					Bundle conversationExtras = new Bundle();
					String conversationId = resultMap.get("conversation_id");
					if (conversationId != null) {
						conversationExtras.putString("conversation_id", conversationId);
						Intent conversationIntent = new Intent(this, MessageActivity.class);
						conversationIntent.putExtras(conversationExtras);
						startActivity(conversationIntent);
						finish();
					}
				}
				break;
			case "marketing_promo":
				Intent creditIntent = new Intent(this, SimpleWebViewActivity.class);
				creditIntent.putExtras(extras);
				creditIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(creditIntent);
				finish();
				break;
			// Any type not listed above, including the unknown fallback, hands the link to a
			// browser.
			default:
				openInBrowser(uri);
				break;
		}
	}

	/**
	 * Checking if a login process is needed and stands the activity. If a login is needed it will perform it and then route by type.
	 * If no login is necessary it will route by type.
	 * @param uri The deep link uri
	 * @param resultMap The Hashmap represents the result of processing the given uri.
	 */
	public final void checkLoginAndRoute(final Uri uri, final HashMap<String, String> resultMap) {
		// Only the exact text true under require_log_in starts a token login, and routing follows
		// on both success and failure of that login.
		if (resultMap.containsKey("require_log_in") && resultMap.get("require_log_in") != null && resultMap.get("require_log_in").equals("true")) {
			UserUtils.loginWithToken(this, resultMap.get("user_token"), new Callback<Boolean>() {
				@Override public void success(Boolean success) {
					routeByType(uri, resultMap);
				}

				@Override public void failure(Exception ex) {
					routeByType(uri, resultMap);
				}
			});

		} else {
			routeByType(uri, resultMap);
		}
	}

	/**
	 * Shows a basic toast
	 * @param message The message to show
	 */
	public final void showToast(final String message) {

		if ((message == null) || message.isEmpty()) {
			return;
		}

		// Posting to the main looper makes the toast be created on the UI thread, whichever thread
		// calls this.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ParseDeepLinkingActivity.this, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Routing starts straight away, with this activity as both the resolver and the login context.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Uri uri = getIntentUri();

		this.handleDeepLink(this, uri);
	}
}

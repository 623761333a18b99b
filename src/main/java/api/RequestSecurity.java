/*
 * Builds the time-based signature that the key request sends as its "key" header, and keeps the
 * token that request returns in app preferences, where ApiClient reads it for every queued
 * request.
 */
package api;

import android.util.Base64;

import ro.carzz.R;
import ro.cylavel.App;

import ro.cylavel.common.AppUtils;

import app.prefs.AppPrefs;

public class RequestSecurity {

    public static String getTimestamp() {
        return new Long(System.currentTimeMillis() / 1000).toString();
    }

    // Inserts the timestamp into the signature at a position derived from the version digits
    public static String mixInSignature(String timestamp, String signature, String versionNumber) {
        char [] chars = versionNumber.toCharArray();
        int sum = 0;
        for(int i=0;i < chars.length;i++) {
            if(chars[i]!='.')
                sum += Character.getNumericValue(chars[i]);
        }
        // The digits of "1.2.3" sum to 6, so the timestamp goes in after the sixth character; a
        // sum of 9 gives index 0, which prepends it, and an index past the signature's end gives
        // "".
        int index = sum % 9;
        if(index >= 0 && index < signature.length()) {
            CharSequence beginning = signature.subSequence(0, index);
            CharSequence end = signature.subSequence(index, signature.length());
            return beginning.toString().concat(timestamp).concat(end.toString());
        }
        return "";
    }

    public static String concatTimestamp(String timestamp, String versionNumber) {
        return timestamp.concat(versionNumber.replace(".", ""));
    }

    public static String buildSignature(String versionNumber) {

        String timestamp = getTimestamp();

        // A ten-digit timestamp is 10 bytes, which encode to 16 characters ending in "==" plus the
        // newline Android's Base64 adds without NO_WRAP; the replace removes both. The HMAC covers
        // the timestamp followed by the version digits, for example "T" and "1.2.3" give "T123".
        return mixInSignature(Base64.encodeToString(timestamp.getBytes(), Base64.URL_SAFE)
                        .replace("==\n", ""),
                AppUtils.hmacHex(concatTimestamp(timestamp, versionNumber),
                        App.getAppContext().getString(R.string.prvk), "HmacSHA256"), versionNumber);
    }

    public static String getToken()
    {
        return AppPrefs.getInstance(App.getAppContext()).getString("token");
    }

    public static void saveToken(String token)
    {
        AppPrefs.getInstance(App.getAppContext()).putString("token", token);
    }
}

// Stand-in for the Facebook SDK's com.facebook.internal.instrument.InstrumentUtility (the SDK is not
// served): no reports are stored or sent (the Graph API is not reached) and no thread runs SDK code.
package com.facebook.internal.instrument;

import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import java.io.File;
import org.json.JSONArray;

public final class InstrumentUtility {
    public static File[] listAnrReportFiles() {
        return new File[0];
    }

    public static void sendReports(String key, JSONArray reports, GraphRequest.Callback callback) {
        callback.onCompleted(new GraphResponse(null, new FacebookException("Facebook is not available")));
    }

    public static String getStackTrace(Thread thread) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : thread.getStackTrace()) sb.append(element).append('\n');
        return sb.toString();
    }

    public static boolean isSDKRelatedThread(Thread thread) {
        return false;
    }
}

// Stand-in for the Facebook SDK's com.facebook.appevents.iap.InAppPurchaseLoggerManager (the SDK is
// not served): purchase history is never queried and nothing is logged.
package com.facebook.appevents.iap;

import java.util.Map;

public final class InAppPurchaseLoggerManager {
    public static boolean eligibleQueryPurchaseHistory() {
        return false;
    }

    public static void filterPurchaseLogging(Map<String, Object> purchaseDetailsMap, Map<String, Object> skuDetailsMap) {
    }
}

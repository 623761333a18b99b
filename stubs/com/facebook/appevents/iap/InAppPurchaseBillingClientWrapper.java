// Stand-in for the Facebook SDK's com.facebook.appevents.iap.InAppPurchaseBillingClientWrapper (the
// SDK and the Play Billing library are not served): there is no billing client, so no instance,
// never ready, and no purchase is ever found (unpaid).
package com.facebook.appevents.iap;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class InAppPurchaseBillingClientWrapper {
    public static final AtomicBoolean isReady = new AtomicBoolean(false);
    public static final Map<String, Object> allPurchaseDetails = new HashMap<>();
    public static final Map<String, Object> subscriptionDetails = new HashMap<>();

    private InAppPurchaseBillingClientWrapper() {
    }

    public static InAppPurchaseBillingClientWrapper getInstance(Context context) {
        return null;
    }

    public void queryPurchaseHistory(String skuType, Runnable queryPurchaseHistoryRunnable) {
    }

    public void queryPurchases(String skuType, Runnable querySkuRunnable) {
    }
}

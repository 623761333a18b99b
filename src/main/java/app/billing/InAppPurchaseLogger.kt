/*
 * Queries in-app purchases through the Facebook purchase tracker and, when the query calls back,
 * passes the collected purchase and subscription details to the logging filter before emptying the
 * shared purchase list. Each method first checks the crash shield and hands any throwable to it,
 * so failures never propagate to callers. The two flush paths run only as query callbacks started
 * by logInAppPurchases.
 */
package app.billing

import android.content.Context
import com.facebook.appevents.iap.InAppPurchaseBillingClientWrapper as PurchaseTracker
import com.facebook.appevents.iap.InAppPurchaseLoggerManager as PurchaseSettings
import com.facebook.internal.instrument.crashshield.CrashShieldHandler as CrashReporter

internal object InAppPurchaseLogger {
    @JvmStatic
    fun logInAppPurchases(context: Context) {
        // skip while this class is flagged as crashing
        if (CrashReporter.isObjectCrashing(InAppPurchaseLogger::class.java)) {
            return
        }
        try {
            // The lookup by name finds out whether the billing library's Purchase class is present
            // at all; without it nothing is queried.
            val purchaseClass: Class<*>? =
                    ReflectionHelper.classForName("com.android.billingclient.api.Purchase")
            // don't do anything if the Billing Client Class can't be found
            if (purchaseClass == null) {
                return
            }
            // A null tracker instance also ends the call quietly.
            val manager: PurchaseTracker = PurchaseTracker.getInstance(context) ?: return

            // When the tracker is not ready, nothing is queried and nothing here retries later.
            if (PurchaseTracker.isReady.get()) {
                // Eligible setups query the purchase history and the others query current
                // purchases; both callbacks end in persistAndClear.
                if (PurchaseSettings.eligibleQueryPurchaseHistory()) {
                    manager.queryPurchaseHistory("inapp") { flushImmediately() }
                } else {
                    manager.queryPurchases("inapp") { flushDeferred() }
                }
            }
        } catch (e: Throwable) {
            CrashReporter.handleThrowable(e, InAppPurchaseLogger::class.java)
        }
    }


    private fun flushImmediately() {
        if (CrashReporter.isObjectCrashing(InAppPurchaseLogger::class.java)) {
            return
        }
        try {
            persistAndClear()
        } catch (e: Throwable) {
            CrashReporter.handleThrowable(e, InAppPurchaseLogger::class.java)
        }
    }

    private fun flushDeferred() {
        if (CrashReporter.isObjectCrashing(InAppPurchaseLogger::class.java)) {
            return
        }
        try {
            persistAndClear()
        } catch (e: Throwable) {
            CrashReporter.handleThrowable(e, InAppPurchaseLogger::class.java)
        }
    }

    private fun persistAndClear() {
        if (CrashReporter.isObjectCrashing(this)) {
            return
        }
        try {
            PurchaseSettings.filterPurchaseLogging(PurchaseTracker.allPurchaseDetails,
                    PurchaseTracker.subscriptionDetails)
            // Emptying the list after filtering means a later flush does not pass the same
            // purchases on again.
            PurchaseTracker.allPurchaseDetails.clear()
        } catch (e: Throwable) {
            CrashReporter.handleThrowable(e, this)
        }
    }


}

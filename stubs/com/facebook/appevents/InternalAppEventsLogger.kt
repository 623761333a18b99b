// Stand-in for the Facebook SDK's com.facebook.appevents.InternalAppEventsLogger (the SDK is not
// served): only its single background executor for app-event work.
package com.facebook.appevents

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class InternalAppEventsLogger {
    companion object {
        private val executor: Executor = Executors.newSingleThreadExecutor()

        @JvmStatic
        fun getAnalyticsExecutor(): Executor = executor
    }
}

/*
 * Holds one process-wide Custom Tabs client and session in companion state, with one lock guarding
 * the session. On connect the client is warmed up, stored and given a session; on disconnect both
 * are dropped. mayLaunchUrl creates a session on demand before hinting a URL.
 */
package app.auth

import android.content.ComponentName
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import java.util.concurrent.locks.ReentrantLock

internal class CustomTabsConnection : CustomTabsServiceConnection() {
    override fun onCustomTabsServiceConnected(name: ComponentName, newClient: CustomTabsClient) {
        newClient.warmup(0L)
        client = newClient
        ensureSession()
    }

    override fun onServiceDisconnected(name: ComponentName) {
        sessionLock.lock()
        client = null
        session = null
        sessionLock.unlock()
    }

    companion object SessionHelper {
        private var client: CustomTabsClient? = null
        private var session: CustomTabsSession? = null
        private val sessionLock = ReentrantLock()

        fun mayLaunchUrl(uri: Uri) {
            ensureSession()
            sessionLock.lock()
            session?.mayLaunchUrl(uri, null, null)
            sessionLock.unlock()
        }

        /**
         * Hands the current session to the caller once and clears it, so the next ensureSession
         * call creates a new one; returns null when none exists.
         */
        fun releaseSession(): CustomTabsSession? {
            sessionLock.lock()
            val result = session
            session = null
            sessionLock.unlock()
            return result
        }

        private fun ensureSession() {
            sessionLock.lock()
            if (session == null) {
                client?.let {
                    session = it.newSession(null)
                }
            }
            sessionLock.unlock()
        }
    }
}

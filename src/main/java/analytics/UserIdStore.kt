/*
 * Loads a user id once from the default shared preferences and serves it under a read-write lock.
 * initStoreAsync starts the load on the analytics executor. If no load has finished yet, getUserID
 * loads synchronously on the calling thread.
 */
package analytics

import android.preference.PreferenceManager
import android.util.Log
import com.facebook.FacebookSdk
import com.facebook.appevents.InternalAppEventsLogger
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

object UserIdStore {
    private val TAG: String = UserIdStore::class.java.simpleName
    private val lock: ReentrantReadWriteLock = ReentrantReadWriteLock()
    /**
     * The field is volatile so that the checks made outside the lock see the value written inside
     * the write lock.
     */
    @Volatile private var initialized: Boolean = false
    private var userId: String? = null

    @JvmStatic
    fun getUserID(): String? {
        if (!initialized) {
            Log.w(TAG, "initStore should have been called before calling setUserID")
            initStore()
        }

        lock.readLock().withLock {
            return userId
        }
    }

    @JvmStatic
    fun initStoreAsync() {
        if (initialized) {
            return
        }

        InternalAppEventsLogger.getAnalyticsExecutor().execute {
            initStore()
        }
    }

    private fun initStore() {
        if (initialized) {
            return
        }

        lock.writeLock().withLock {
            // The flag is checked again under the lock, so two threads that both pass the first
            // check still read the preferences only once.
            if (initialized) {
                return
            }

            val sp = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext())
            // With no stored value, userId stays null and the store still counts as initialized.
            userId = sp.getString("com.facebook.appevents.AnalyticsUserIDStore.userID", null)
            initialized = true
        }
    }
}

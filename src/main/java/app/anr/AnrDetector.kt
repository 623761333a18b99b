/*
 * Polls for an app-not-responding state in this process and saves a report of the main thread's
 * stack. start schedules checkAnr on one background thread every 500 ms. checkAnr gets the
 * ActivityManager and passes it to checkProcessErrors, which scans the processes in error state.
 * Each entry point returns at once when CrashReporter.isObjectCrashing flags this object, and
 * sends any throwable to CrashReporter.handleThrowable.
 */
package app.anr

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.os.Process
import com.facebook.internal.instrument.crashshield.CrashShieldHandler as CrashReporter
import com.facebook.internal.instrument.InstrumentData as CrashReport
import com.facebook.internal.instrument.InstrumentUtility as CrashReportUtils
import com.facebook.FacebookSdk as ComponentInitializer
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

object AnrDetector {
    /**
     * Each error entry's uid is compared with this one, so entries for other processes' uids are
     * skipped.
     */
    private val uid = Process.myUid()
    private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    /**
     * Holds the stack of the last saved report and starts empty. A stack that is unchanged on the
     * next poll saves nothing, so one long hang gives one report instead of one every 500 ms.
     */
    private var lastReportedState = ""

    @JvmStatic
    fun checkAnr() {
        if (CrashReporter.isObjectCrashing(AnrDetector::class.java)) {
            return
        }

        try {
            val context = ComponentInitializer.getApplicationContext()
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            checkProcessErrors(activityManager)
        } catch (e: Exception) {
            // ignore
        } catch (t: Throwable) {
            CrashReporter.handleThrowable(t, AnrDetector::class.java)
        }
    }

    @JvmStatic
    fun checkProcessErrors(am: ActivityManager?) {
        if (CrashReporter.isObjectCrashing(AnrDetector::class.java)) {
            return
        }

        try {
            am ?: return
            val processErrors = am.processesInErrorState ?: return
            for (processError in processErrors) {
                if (processError.condition != ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING
                    || processError.uid != uid
                ) {
                    continue
                }
                val mainThread = Looper.getMainLooper().thread
                val state = CrashReportUtils.getStackTrace(mainThread)
                // Sends only when the stack differs from the last one sent and
                // CrashReportUtils.isSDKRelatedThread accepts the main thread.
                if (state != lastReportedState && CrashReportUtils.isSDKRelatedThread(mainThread)) {
                    lastReportedState = state
                    CrashReport.Builder.build(
                        processError.shortMsg,
                        state
                    ).save()
                }
            }
        } catch (t: Throwable) {
            CrashReporter.handleThrowable(t, AnrDetector::class.java)
        }
    }

    @JvmStatic
    fun start() {
        if (CrashReporter.isObjectCrashing(AnrDetector::class.java)) {
            return
        }

        try {
            // The initial delay of 0 runs the first check at once. The fixed rate then keeps
            // polling every 500 ms, and nothing here ever shuts the scheduler down.
            scheduler.scheduleAtFixedRate(
                checkRunnable,
                0,
                500,
                TimeUnit.MILLISECONDS
            )
        } catch (t: Throwable) {
            CrashReporter.handleThrowable(t, AnrDetector::class.java)
        }
    }

    private val checkRunnable = Runnable { checkAnr() }
}

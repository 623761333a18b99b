/*
 * Uploads saved ANR reports, then starts AnrDetector polling. trySendReports loads the report
 * files, keeps the valid ones and sorts them with compareReports. It sends at most five under the
 * anr_reports key, and handleResponse clears the given reports once the reply confirms success. As
 * in AnrDetector, each method returns early when CrashReporter.isObjectCrashing flags this object.
 */
package app.anr

import com.facebook.internal.instrument.crashshield.CrashShieldHandler as CrashReporter
import com.facebook.internal.instrument.InstrumentData as CrashReport
import com.facebook.internal.instrument.InstrumentUtility as CrashReportUtils
import com.facebook.FacebookSdk as ComponentInitializer
import com.facebook.GraphResponse
import org.json.JSONArray
import org.json.JSONException
import java.util.concurrent.atomic.AtomicBoolean

object AnrReporter {

    /**
     * Set by the first trySendReports call and never reset here, so every later call returns
     * without doing anything.
     */
    private val sending = AtomicBoolean(false)

    @JvmStatic
    @Synchronized
    fun trySendReports() {
        if (CrashReporter.isObjectCrashing(AnrReporter::class.java)) {
            return
        }

        try {
            if (sending.getAndSet(true)) {
                return
            }
            if (ComponentInitializer.getAutoLogAppEventsEnabled()) {
                sendReports()
            }
            // Runs even when auto logging is off, so detection starts whether or not saved reports
            // are sent.
            AnrDetector.start()
        } catch (t: Throwable) {
            CrashReporter.handleThrowable(t, AnrReporter::class.java)
        }
    }

    @JvmStatic
    fun sendReports() {
        if (CrashReporter.isObjectCrashing(AnrReporter::class.java)) {
            return
        }

        try {
            if (com.facebook.internal.Utility.isDataProcessingRestricted()) {
                return
            }
            val reportFiles = CrashReportUtils.listAnrReportFiles()
            val reports = reportFiles.map {
                CrashReport.Builder.load(it)
            }.filter { it.isValid() }

            val sortedReports =
                reports.sortedWith(Comparator { o1, o2 -> compareReports(o1, o2) })

            val reportsToSend = JSONArray()
            // Caps the upload at five reports. With seven sorted reports, indices 0 to 4 are put
            // and the loop breaks at i == 5.
            for (i in sortedReports.indices) {
                if (i == 5) {
                    break
                }
                reportsToSend.put(sortedReports[i])
            }
            CrashReportUtils.sendReports("anr_reports", reportsToSend) { response ->
                handleResponse(sortedReports, response)
            }
        } catch (t: Throwable) {
            CrashReporter.handleThrowable(t, AnrReporter::class.java)
        }
    }

    @JvmStatic
    fun compareReports(o1: CrashReport, o2: CrashReport): Int {
        if (CrashReporter.isObjectCrashing(AnrReporter::class.java)) {
            return 0
        }

        // A result of 0 makes the sort treat the pair as equal. Because sortedWith is stable, such
        // pairs keep their load order.
        return try {
            o1.compareTo(o2)
        } catch (t: Throwable) {
            CrashReporter.handleThrowable(t, AnrReporter::class.java)
            0
        }
    }

    @JvmStatic
    fun handleResponse(reports: List<CrashReport>, response: GraphResponse) {
        if (CrashReporter.isObjectCrashing(AnrReporter::class.java)) {
            return
        }

        try {
            if (response.error != null) {
                return
            }
            try {
                val json = response.jsonObject
                // A null body, or a success value other than true, leaves the reports uncleared. A
                // missing success key throws JSONException, which is ignored below with the same
                // effect.
                if (json?.getBoolean("success") != true) {
                    return
                }
                for (report in reports) {
                    report.clear()
                }
            } catch (e: JSONException) {
                // ignore
            }
        } catch (t: Throwable) {
            CrashReporter.handleThrowable(t, AnrReporter::class.java)
        }
    }
}

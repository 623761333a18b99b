/*
 * Turns on crash, error and ANR instrumentation, but only after the SDK reports that it is
 * initialized. registerCrashHandlers asks FeatureSwitch about three features. Each callback gets a
 * flag, and its handler does nothing when the flag is false. CrashShield, AnrGuard and
 * ThreadChecker are enabled only inside the crash-report path, so they also need CrashReport on.
 */
package app.crashreport

import app.anr.AnrReporter
import com.facebook.FacebookSdk as ComponentInitializer
import com.facebook.internal.FeatureManager as FeatureSwitch
import com.facebook.internal.instrument.ExceptionAnalyzer as AnrGuard
import com.facebook.internal.instrument.crashreport.CrashHandler as CrashReporter
import com.facebook.internal.instrument.crashshield.CrashShieldHandler as CrashShield
import com.facebook.internal.instrument.errorreport.ErrorReportHandler as ErrorReporter
import com.facebook.internal.instrument.threadcheck.ThreadCheckHandler as ThreadChecker

internal object CrashReportHandlers {
    @JvmStatic
    fun registerCrashHandlers() {
        // Exits before any feature check, so if this runs before initialization nothing is
        // enabled.
        if (!ComponentInitializer.isInitialized()) return

        FeatureSwitch.checkFeature(FeatureSwitch.Feature.CrashReport) {
            handleCrashReport(it)
        }

        FeatureSwitch.checkFeature(FeatureSwitch.Feature.ErrorReport) {
            handleErrorReport(it)
        }
        FeatureSwitch.checkFeature(FeatureSwitch.Feature.AnrReport) {
            handleAnrReport(it)
        }
    }
    private fun handleCrashReport(enabled: Boolean) {
        if (enabled) {
            CrashReporter.enable()
            // Example: with CrashReport on and CrashShield off, only CrashReporter and possibly
            // ThreadChecker are enabled.
            if (FeatureSwitch.isEnabled(FeatureSwitch.Feature.CrashShield)) {
                AnrGuard.enable()
                CrashShield.enable()
            }
            if (FeatureSwitch.isEnabled(FeatureSwitch.Feature.ThreadCheck)) {
                ThreadChecker.enable()
            }
        }
    }

    private fun handleErrorReport(enabled: Boolean) {
        if (enabled) {
            ErrorReporter.enable()
        }
    }

    private fun handleAnrReport(enabled: Boolean) {
        if (enabled) {
            AnrReporter.trySendReports()
        }
    }
}

package app.crashreport

import app.anr.AnrReporter
import startup.ComponentInitializer
import app.crashhandler.CrashReporter
import app.crashshield.CrashShield
import app.errorreport.ErrorReporter
import app.features.FeatureSwitch
import app.threadcheck.ThreadChecker

internal object CrashReportHandlers {
    @JvmStatic
    fun registerCrashHandlers() {
        // Before initialization, no feature flag is checked and nothing is enabled.
        if (!ComponentInitializer.isInitialized()) return

        // Each report type has its own flag, so each can be turned on alone.
        FeatureSwitch.checkFeature(FeatureSwitch.Flag.CrashReport) {
            handleCrashReport(it)
        }

        FeatureSwitch.checkFeature(FeatureSwitch.Flag.ErrorReport) {
            handleErrorReport(it)
        }
        FeatureSwitch.checkFeature(FeatureSwitch.Flag.AnrReport) {
            handleAnrReport(it)
        }
    }
    private fun handleCrashReport(enabled: Boolean) {
        if (enabled) {
            CrashReporter.enable()
            // CrashShield and ThreadCheck are looked at only when crash reporting is enabled.
            if (FeatureSwitch.isEnabled(FeatureSwitch.Flag.CrashShield)) {
                AnrGuard.enable()
                CrashShield.enable()
            }
            if (FeatureSwitch.isEnabled(FeatureSwitch.Flag.ThreadCheck)) {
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
            AnrReporter.enable()
        }
    }
}

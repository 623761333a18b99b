/*
 * Decides how urgently the app should update by comparing a live version name with the installed
 * one, each read as three dot-separated integers. Subclasses supply the installed version and run
 * the update flow.
 */
package app.update

abstract class AppUpdateChecker {
    abstract fun startUpdateCheck()
    abstract fun registerInstallListener()
    abstract fun currentVersionName(): String

    fun checkUpdateType(liveVersionName: String): UpdateType {
        val liveVersion = liveVersionName.split('.')
        val currentVersion = currentVersionName().split('.')
        // Any name that does not split into exactly three parts, such as 1.2, gives no update.
        if (liveVersion.size != 3 || currentVersion.size != 3) {
            return UpdateType.NO_UPDATE
        } else {
            try {
                val liveVersionNumeric =
                    intArrayOf(liveVersion[0].toInt(), liveVersion[1].toInt(), liveVersion[2].toInt())
                val currentVersionNumeric =
                    intArrayOf(currentVersion[0].toInt(), currentVersion[1].toInt(), currentVersion[2].toInt())
                when {
                    currentVersionNumeric[0] < liveVersionNumeric[0] -> {
                        return UpdateType.IMMEDIATE_UPDATE
                    }
                    currentVersionNumeric[0] > liveVersionNumeric[0] -> {
                        return UpdateType.NO_UPDATE
                    }
                    // With equal majors, a minor gap of two or more is immediate: against 1.2.0,
                    // live 1.4.0 is immediate and live 1.3.0 is flexible.
                    currentVersionNumeric[1] < liveVersionNumeric[1] &&
                            liveVersionNumeric[1] - currentVersionNumeric[1] >= 2 -> {
                        return UpdateType.IMMEDIATE_UPDATE
                    }
                    // Patch only counts when minors match, so installed 1.2.5 against live 1.2.3
                    // falls through to no update.
                    currentVersionNumeric[1] < liveVersionNumeric[1] ||
                            currentVersionNumeric[1] == liveVersionNumeric[1] &&
                            currentVersionNumeric[2] < liveVersionNumeric[2] -> {
                        return UpdateType.FLEXIBLE_UPDATE
                    }
                }
            } catch (e: Exception) {
                // A non-numeric part makes toInt throw, and the check ends here as no update.
                e.printStackTrace()
            }
            return UpdateType.NO_UPDATE
        }
    }

    enum class UpdateType {
        FLEXIBLE_UPDATE, IMMEDIATE_UPDATE, NO_UPDATE
    }
}

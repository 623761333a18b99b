package app.update

import android.app.Activity
import android.app.AlertDialog
import android.util.Log
import ca.a_2
import ca.c_2
import com.google.android.play.core.install.InstallState
import ro.carzz.R

class InAppUpdateHelper(private val activity: Activity) : AppUpdateChecker() {

    private val appUpdateManager = c_2.a(activity.applicationContext)
    private val installStateListener = ga.a_2 { state -> onInstallState(state) }

    override fun startUpdateCheck() {
        val remoteConfig = com.google.firebase.remoteconfig.a_2.d()
        remoteConfig.c().c { task -> onConfigFetched(remoteConfig, task) }
    }

    private fun onConfigFetched(
        remoteConfig: com.google.firebase.remoteconfig.a_2,
        task: com.google.android.gms.tasks.c_2<*>
    ) {
        val liveVersionName = remoteConfig.f("live_version_name")
        val updateType = checkUpdateType(liveVersionName)
        appUpdateManager.b().e { appUpdateInfo ->
            onAppUpdateInfo(updateType, appUpdateInfo)
        }.c { e -> logUpdateError(e) }
    }

    private fun onAppUpdateInfo(updateType: UpdateType, appUpdateInfo: a_2) {
        if (updateType != UpdateType.NO_UPDATE && appUpdateInfo.c() == 2) {
            if (updateType == UpdateType.IMMEDIATE_UPDATE && appUpdateInfo.a(1)) {
                startImmediateUpdate(appUpdateInfo, activity)
            } else if (updateType == UpdateType.FLEXIBLE_UPDATE && appUpdateInfo.a(0)) {
                removeInstallListener()
                startFlexibleUpdate(appUpdateInfo, activity)
            }
        }
    }

    private fun logUpdateError(e: Exception) {
        Log.e(TAG, "App update info failed with exception: " + e.message)
    }

    private fun onInstallState(state: InstallState) {
        if (state.c() == 11) showUpdateDialog(activity)
    }

    override fun registerInstallListener() {
        appUpdateManager.d(installStateListener)
    }

    fun startFlexibleUpdate(appUpdateInfo: a_2, activity: Activity) {
        appUpdateManager.e(
                appUpdateInfo,
                0,
                activity,
                2
        )
    }

    fun startImmediateUpdate(appUpdateInfo: a_2, activity: Activity) {
        appUpdateManager.e(
                appUpdateInfo,
                1,
                activity,
                1
        )
    }

    fun completeUpdate() {
        appUpdateManager.a()
    }

    fun removeInstallListener() {
        appUpdateManager.c(installStateListener)
    }

    fun showUpdateDialog(activity: Activity) {
        AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.in_app_update_dialog_title))
                .setMessage(activity.getString(R.string.in_app_update_dialog_message))
                .setPositiveButton(activity.getString(R.string.in_app_update_dialog_positive_button)
                ) { dialog, _ ->
                    completeUpdate()
                    dialog.dismiss()
                }
                .create()
                .show()
    }

    companion object {
        private const val TAG = "InAppUpdateHelper"
    }
}

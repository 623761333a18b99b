/*
 * Runs the in-app update flow. startUpdateCheck fetches the live version name from Firebase Remote
 * Config, and checkUpdateType classifies it. Play's update info then decides whether an immediate
 * or a flexible flow starts. For a flexible flow the install listener is registered first, and
 * onInstallState shows a dialog whose button calls completeUpdate. Every method shares one
 * AppUpdateManager and one listener instance.
 */
package app.update

import android.app.Activity
import android.app.AlertDialog
import android.util.Log
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import ro.carzz.R

class InAppUpdateHelper(private val activity: Activity) : AppUpdateChecker() {

    private val appUpdateManager = AppUpdateManagerFactory.create(activity.applicationContext)
    /**
     * Kept in a field so that the instance given to registerListener is the same one
     * removeInstallListener later passes to unregisterListener.
     */
    private val installStateListener = com.google.android.play.core.install.InstallStateUpdatedListener { state -> onInstallState(state) }

    override fun currentVersionName(): String =
        activity.packageManager.getPackageInfo(activity.packageName, 0).versionName ?: ""

    override fun startUpdateCheck() {
        val remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance()
        // onConfigFetched runs whether the fetch succeeded or failed, since the task is never
        // inspected. getString then reads whatever values are active at that moment.
        remoteConfig.fetchAndActivate().addOnCompleteListener { task -> onConfigFetched(remoteConfig, task) }
    }

    private fun onConfigFetched(
        remoteConfig: com.google.firebase.remoteconfig.FirebaseRemoteConfig,
        task: com.google.android.gms.tasks.Task<*>
    ) {
        val liveVersionName = remoteConfig.getString("live_version_name")
        val updateType = checkUpdateType(liveVersionName)
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            onAppUpdateInfo(updateType, appUpdateInfo)
        }.addOnFailureListener { e -> logUpdateError(e) }
    }

    private fun onAppUpdateInfo(updateType: UpdateType, appUpdateInfo: AppUpdateInfo) {
        // The version comparison and Play's availability check must both agree. If an immediate
        // update is not allowed, there is no fallback to flexible, because the else branch still
        // requires FLEXIBLE_UPDATE.
        if (updateType != UpdateType.NO_UPDATE && appUpdateInfo.updateAvailability() == 2) {
            if (updateType == UpdateType.IMMEDIATE_UPDATE && appUpdateInfo.isUpdateTypeAllowed(1)) {
                startImmediateUpdate(appUpdateInfo, activity)
            } else if (updateType == UpdateType.FLEXIBLE_UPDATE && appUpdateInfo.isUpdateTypeAllowed(0)) {
                // The listener is registered before the flow starts, so this flow's install state
                // updates reach onInstallState.
                registerInstallListener()
                startFlexibleUpdate(appUpdateInfo, activity)
            }
        }
    }

    private fun logUpdateError(e: Exception) {
        Log.e(TAG, "App update info failed with exception: " + e.message)
    }

    private fun onInstallState(state: InstallState) {
        // Every other install status is ignored, so the dialog appears only on this status.
        if (state.installStatus() == 11) showUpdateDialog(activity)
    }

    override fun registerInstallListener() {
        appUpdateManager.registerListener(installStateListener)
    }

    fun startFlexibleUpdate(appUpdateInfo: AppUpdateInfo, activity: Activity) {
        appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo,
                0,
                activity,
                2
        )
    }

    fun startImmediateUpdate(appUpdateInfo: AppUpdateInfo, activity: Activity) {
        // The last argument is the request code that comes back to the activity with the flow's
        // result, and each flow uses its own code.
        appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo,
                1,
                activity,
                1
        )
    }

    fun completeUpdate() {
        appUpdateManager.completeUpdate()
    }

    fun removeInstallListener() {
        appUpdateManager.unregisterListener(installStateListener)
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

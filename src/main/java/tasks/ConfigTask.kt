package tasks

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Fetches the remote config and activates it.
 */
class ConfigTask : LoadTask() {

    override fun load() {
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener { finish() }
    }
}

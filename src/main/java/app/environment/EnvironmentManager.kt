/*
 * Stores and restores the selected backend environment as an integer code in preferences.
 */
package app.environment

import app.prefs.AppPrefs

class EnvironmentManager(private val sharedPreferencesUtils: AppPrefs) {
    companion object {}

    enum class Environment(val code: Int) {
        PRODUCTION(0),
        DEVELOPMENT(1),
        BETA(2),
        V7(3)
    }

    fun getEnvironment(): Environment {
        // An absent key reads as PRODUCTION (0); a stored code that matches no constant, such as
        // 7, makes first throw NoSuchElementException.
        return Environment.values().first {
            it.code == sharedPreferencesUtils.getInt("ENVIRONMENT", Environment.PRODUCTION.code)
        }
    }

    fun setEnvironment(environment: Environment) {
        sharedPreferencesUtils.putInt("ENVIRONMENT", environment.code)
    }
}

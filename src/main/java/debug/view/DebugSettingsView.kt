package debug.view

import app.environment.EnvironmentManager

/**
 * The debug settings screen as DebugSettingsPresenter drives it.
 */
interface DebugSettingsView {
    fun showEnvironment(environment: EnvironmentManager.Environment)
}

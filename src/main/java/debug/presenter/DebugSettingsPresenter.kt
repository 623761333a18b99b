/*
 * Links a DebugSettingsView to EnvironmentManager, showing the current environment or storing and
 * showing a newly chosen one.
 */
package debug.presenter

import mvp.BasePresenter
import app.environment.EnvironmentManager
import debug.view.DebugSettingsView

class DebugSettingsPresenter(private val debugSettingsRepository: EnvironmentManager) :
    BasePresenter<DebugSettingsView>() {

    fun refresh() {
        view?.showEnvironment(debugSettingsRepository.getEnvironment())
    }

    fun setEnvironment(environment: EnvironmentManager.Environment) {
        debugSettingsRepository.setEnvironment(environment)
        // Shows the passed value directly rather than reading it back from the manager.
        view?.showEnvironment(environment)
    }
}

/*
 * Runs a set of four load tasks for the splash screen and reloads the attached view once every
 * task reports finished. One shared instance is used, and it listens on the event bus between
 * onStart and onStop. Each SyncFinishEvent tagged sync_finish triggers a check of all tasks.
 */
package splash

import events.Event
import events.EventBus
import events.SyncFinishEvent
import tasks.CacheTask
import tasks.ConfigTask
import tasks.ImageTask
import tasks.LoadTask
import tasks.NetworkTask
import callbacks.refresh.Reloadable
import annotations.Subscribe
import mvp.BasePresenter

class SplashPresenter : BasePresenter<Reloadable>() {

    private val tasks = arrayListOf<LoadTask>()

    @Override
    override fun onStart() {
        super.onStart()
        EventBus.register("splash_presenter", this)
    }

    @Override
    override fun onStop() {
        tasks.clear()
        EventBus.unregister("splash_presenter", this)
        super.onStop()
    }

    fun restartTasks() {
        // Cancels the current tasks before replacing them, so only the newest four are tracked.
        for (task in tasks) task.cancel(true)

        tasks.clear()

        tasks.add(NetworkTask())
        tasks.add(ImageTask())
        tasks.add(ConfigTask())
        tasks.add(CacheTask())

        for (task in tasks) { task.execute() }
    }

    @Subscribe
    fun onEvent(event: Event<*>) {
        // If no tasks have been started, the loop passes and reload runs on the first matching
        // event.
        if (event is SyncFinishEvent && event.tag == "sync_finish") {
            // Reload the view only once every task has finished
            for (task in tasks) {
                if (!task.isFinished) return
            }

            view?.reload()
        }
    }


    companion object {
        private val instance: SplashPresenter = SplashPresenter()

        fun getInstance(): SplashPresenter {
            return instance
        }
    }
}

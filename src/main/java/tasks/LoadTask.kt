package tasks

import android.os.AsyncTask
import events.EventBus
import events.SyncFinishEvent

/**
 * One preload step of the splash screen. load() starts on a background thread; the step is
 * finished once finish() runs (at once, or from an answer that arrives later), which posts
 * SyncFinishEvent("sync_finish") for SplashPresenter.
 */
abstract class LoadTask : AsyncTask<Void, Void, Void>() {

    @Volatile
    var isFinished = false
        private set

    protected abstract fun load()

    override fun doInBackground(vararg params: Void?): Void? {
        load()
        return null
    }

    protected fun finish() {
        if (isCancelled) return
        isFinished = true
        EventBus.post(SyncFinishEvent("sync_finish"))
    }
}

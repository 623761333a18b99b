/*
 * Base ViewModel that exposes failures and the loading state as LiveData of Event wrappers. Its
 * ErrorHandler is meant to go into coroutine contexts: an uncaught failure becomes an exception
 * event and also ends the loading state. parentJob must be assigned before
 * registerEventParentJobFinish is called, so that loading ends when that job completes.
 */
package app.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.event.Event
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job

open class BaseViewModel : ViewModel() {
    /**
     * Holds a reference back to this view model so it can post to its LiveData fields.
     */
    val handler: CoroutineExceptionHandler = ErrorHandler(this)
    var parentJob: Job? = null
    var _exception: MutableLiveData<Event<Exception>> = MutableLiveData<Event<Exception>>()
    val exception: LiveData<Event<Exception>>
        get() = _exception
    var _isLoading: MutableLiveData<Event<Boolean>> = MutableLiveData<Event<Boolean>>()
    val isLoading: LiveData<Event<Boolean>>
        get() = _isLoading

    // Publishes coroutine failures as exception events and ends the loading state
    class ErrorHandler(private val viewModel: BaseViewModel) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, e: Throwable) {
            // Only the message survives, wrapped in a new Exception. A null message becomes an
            // empty string.
            viewModel._exception.postValue(Event(Exception(e.message ?: "")))
            viewModel.showLoading(false)
        }
    }

    fun showLoading(isLoading: Boolean) {
        // postValue lets this be called from background threads. Several posts made before the
        // main thread dispatches may collapse into only the last value.
        this._isLoading.postValue(Event(isLoading))
    }

    fun registerEventParentJobFinish() {
        // Does nothing while parentJob is null. The completion handler also runs when the job is
        // cancelled or fails.
        parentJob?.invokeOnCompletion { showLoading(false) }
    }
}

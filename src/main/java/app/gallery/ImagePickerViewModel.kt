/*
 * Holds the image picker's state across configuration changes: its config, the current selection
 * and the result of loading images from the device. Setting config replaces selectedImages with a
 * new LiveData that holds the config's selection, so config must be set before selectedImages is
 * read or observed. loadImages moves imagesState to Loading, then to Success with the images or to
 * Failure with an empty list.
 */
package app.gallery

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.listing.callbacks.ItemsLoadCallback
import com.nguyenhoanglam.imagepicker.helper.ImageFileLoader as MediaImageFetcher
import com.nguyenhoanglam.imagepicker.model.Config as ImagePickerConfig
import com.nguyenhoanglam.imagepicker.model.Image
import com.nguyenhoanglam.imagepicker.model.Result
import com.nguyenhoanglam.imagepicker.model.Status

internal class ImagePickerViewModel(application: Application) : AndroidViewModel(application) {

    private var configValue: ImagePickerConfig? = null
    val imagesState: MutableLiveData<Result> = MutableLiveData(Result(Status.Loading, arrayListOf()))

    /**
     * Reading before the first assignment throws, in the same way as a lateinit property.
     */
    var config: ImagePickerConfig
        get() = configValue ?: throw UninitializedPropertyAccessException("lateinit property config has not been initialized")
        set(value) {
            configValue = value
            // Observers attached to an earlier selectedImages instance get no updates after a new
            // config is set.
            selectedImages = MutableLiveData(value.selectedImages)
        }
    private val appContext: Context = application.applicationContext
    private val labelProvider = MediaImageFetcher(appContext)

    lateinit var selectedImages: MutableLiveData<ArrayList<Image>>

    fun loadImages() {
        imagesState.value = Result(Status.Loading, arrayListOf())
        labelProvider.cancelAll()
        labelProvider.loadImages(object : ItemsLoadCallback {
            override fun onItemsLoaded(images: ArrayList<Image>) {
                imagesState.value = Result(Status.Success, images)
            }

            override fun onError(throwable: Throwable) {
                // The throwable is dropped; observers see only Failure with an empty list.
                imagesState.value = Result(Status.Failure, arrayListOf())
            }
        })
    }
}

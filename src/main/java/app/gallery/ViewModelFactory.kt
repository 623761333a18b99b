/*
 * Creates ImagePickerViewModel with the application for ViewModelProvider and rejects every other
 * requested class.
 */
package app.gallery

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes of ImagePickerViewModel, such as ViewModel
        // itself.
        if (modelClass.isAssignableFrom(ImagePickerViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ImagePickerViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}

/*
 * Builds and launches an image picker screen from a fragment through a fluent builder.
 * ImagePicker.with creates a FragmentImagePicker, whose BaseBuilder constructor fills a Config
 * with default colours, titles, the app label and an empty selection. Each setter then overwrites
 * one field and returns the same builder for chaining. start() packs the finished Config into an
 * Intent for either the gallery screen or the camera screen and launches it for a result on the
 * fragment, so the answer comes back to that fragment's onActivityResult.
 */
package app.gallery

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import com.nguyenhoanglam.imagepicker.R
import com.nguyenhoanglam.imagepicker.ui.camera.CameraActivity
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity
import com.nguyenhoanglam.imagepicker.model.Config

class ImagePicker {

    companion object Factory {
        @JvmStatic
        fun with(fragment: Fragment): Builder {
            return FragmentImagePicker(fragment)
        }
    }

    abstract class Builder(fragment: Fragment) : BaseBuilder(fragment.context) {
        /**
         * Setters write straight into the shared config, so a later call for the same field
         * replaces an earlier one.
         */
        fun setBackgroundColor(backgroundColor: String): Builder {
            config.backgroundColor = backgroundColor
            return this
        }

        fun setImageTitle(imageTitle: String): Builder {
            config.setImageTitle(imageTitle)
            return this
        }

        fun setMessage(message: String): Builder {
            config.setMessage(message)
            return this
        }

        fun setMaxImageCount(maxImageCount: Int): Builder {
            config.setMaxImageCount(maxImageCount)
            return this
        }

        fun setSpanCount(spanCount: Int): Builder {
            config.setSpanCount(spanCount)
            return this
        }

        fun setCameraEnabled(cameraEnabled: Boolean): Builder {
            config.setCameraEnabled(cameraEnabled)
            return this
        }

        fun setToolbarColor(toolbarColor: String): Builder {
            config.toolbarColor = toolbarColor
            return this
        }

        fun setToolbarTextColor(toolbarTextColor: String): Builder {
            config.toolbarTextColor = toolbarTextColor
            return this
        }

        fun setFolderMode(folderMode: Boolean): Builder {
            config.isFolderMode = folderMode
            return this
        }

        fun setRequestCode(requestCode: Int): Builder {
            config.requestCode = requestCode
            return this
        }

        /**
         * Implementations read config when called, so every setter must run before this.
         */
        abstract fun start()
    }

    abstract class BaseBuilder(context: Context?) {

        /**
         * One Config per builder, filled with defaults in init and then changed by the Builder
         * setters.
         */
        val config: Config = Config()

        init {
            val resources = context!!.resources
            config.toolbarColor = "#212121"
            config.statusBarColor = "#000000"
            config.toolbarIconColor = "#FFFFFF"
            config.toolbarTextColor = "#FFFFFF"
            config.progressBarColor = "#4CAF50"
            config.backgroundColor = "#424242"
            config.accentColor = "#1976D2"
            config.isFolderMode = false
            config.isShowTitle = true
            config.isDoneTitle = true
            config.isCameraOnly = false
            config.setCameraEnabled(true)
            // Int.MAX_VALUE leaves the selection count effectively unlimited until
            // setMaxImageCount lowers it.
            config.setMaxImageCount(Int.MAX_VALUE)
            config.setDoneTitle(resources.getString(R.string.imagepicker_action_done))
            config.setFolderTitle(resources.getString(R.string.imagepicker_title_folder))
            config.setImageTitle(resources.getString(R.string.imagepicker_title_image))
            config.setImageLoader(Config.CREATOR.createDefault())
            config.setAppLabel(getAppLabel(context))
            config.setReturnAfterCapture(false)
            config.setSelectedImages(ArrayList())
        }

        /**
         * Returns "Camera" when the package lookup throws NameNotFoundException and the info stays
         * null.
         */
        private fun getAppLabel(context: Context): String {
            val packageManager = context.packageManager
            var applicationInformation: ApplicationInfo? = null
            try {
                applicationInformation = packageManager.getApplicationInfo(context.applicationContext.packageName ?: "", 0)
            } catch (ignored: PackageManager.NameNotFoundException) {
            }
            return (if (applicationInformation != null) {
                packageManager.getApplicationLabel(applicationInformation)
            } else {
                "Camera"
            }) as String
        }
    }

    internal class FragmentImagePicker(private val fragment: Fragment) : Builder(fragment) {
        override fun start() {
            val imagePicker = createIntent()

            // Both branches leave requestCode equal to config.requestCode; for example,
            // setRequestCode(5) launches with 5, and a value of 100 launches with 100.
            var requestCode = 100
            if (config.requestCode != 100) {
                requestCode = config.requestCode
            }

            when (config.isCameraOnly) {
                false -> fragment.startActivityForResult(imagePicker, requestCode)
                true -> {
                    // Drops the pending transition so the camera opens without animation, together
                    // with the NO_ANIMATION flag set in createIntent.
                    fragment.activity?.overridePendingTransition(0, 0)
                    fragment.startActivityForResult(imagePicker, requestCode)
                }
            }
        }

        /**
         * Picks CameraActivity when isCameraOnly is true (BaseBuilder defaults it to false) and
         * ImagePickerActivity otherwise; either way the whole Config travels under the
         * "ImagePickerConfig" extra.
         */
        private fun createIntent(): Intent {
            val imagePicker: Intent
            if (!config.isCameraOnly) {
                imagePicker = Intent(this.fragment.activity, ImagePickerActivity::class.java)
                imagePicker.putExtra("ImagePickerConfig", config)
            }
            else {
                imagePicker = Intent(this.fragment.activity, CameraActivity::class.java)
                imagePicker.putExtra("ImagePickerConfig", config)
                imagePicker.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            }

            return imagePicker
        }
    }
}

// Stand-in for the Facebook SDK's com.facebook.share.model.SharePhoto (the SDK is not served): a
// photo to share, as a bitmap or an image URL.
package com.facebook.share.model

import android.graphics.Bitmap
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class SharePhoto : ShareMedia {
    val bitmap: Bitmap?
    val imageUrl: Uri?

    override val mediaType: Type
        get() = Type.PHOTO

    private constructor(builder: Builder) : super(builder) {
        bitmap = builder.bitmap
        imageUrl = builder.imageUrl
    }

    constructor(parcel: Parcel) : super(parcel) {
        bitmap = parcel.readParcelable(Bitmap::class.java.classLoader)
        imageUrl = parcel.readParcelable(Uri::class.java.classLoader)
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeParcelable(bitmap, 0)
        out.writeParcelable(imageUrl, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SharePhoto> = object : Parcelable.Creator<SharePhoto> {
            override fun createFromParcel(parcel: Parcel) = SharePhoto(parcel)
            override fun newArray(size: Int) = arrayOfNulls<SharePhoto>(size)
        }
    }

    class Builder : ShareMedia.Builder<SharePhoto, Builder>() {
        var bitmap: Bitmap? = null
            private set
        var imageUrl: Uri? = null
            private set

        /** Reads a whole SharePhoto from the parcel and takes its bitmap and URL. */
        fun readFrom(parcel: Parcel): Builder {
            val photo = parcel.readParcelable<SharePhoto>(SharePhoto::class.java.classLoader)
            if (photo != null) {
                bitmap = photo.bitmap
                imageUrl = photo.imageUrl
            }
            return this
        }

        override fun build(): SharePhoto = SharePhoto(this)
    }
}

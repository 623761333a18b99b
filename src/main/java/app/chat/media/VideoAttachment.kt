/*
 * A video media item on the Facebook ShareMedia model that adds a single Uri. It is created either
 * through its Builder or from a Parcel, where the base media fields come first and the Uri
 * follows. The nested Builder can also be seeded from an existing VideoAttachment, including one
 * read from a parcel by readFromParcel.
 */
package app.chat.media

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.facebook.share.model.ShareMedia as MediaAttachment

class VideoAttachment : MediaAttachment {
    val uri: Uri?

    override val mediaType: Type
        get() = Type.VIDEO

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        // The Uri is written after the base fields, matching the read order of the Parcel
        // constructor.
        out.writeParcelable(uri, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(builder: Builder) : super(builder) {
        uri = builder.uri
    }

    constructor(parcel: Parcel) : super(parcel) {
        // Uri's class loader is passed so the parcel can unmarshal the stored Uri.
        uri = parcel.readParcelable<Parcelable>(Uri::class.java.getClassLoader()) as Uri?
        //get Uri from parsel object
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoAttachment> = object : Parcelable.Creator<VideoAttachment> {
            override fun newArray(i: Int): Array<VideoAttachment?>? {
                return arrayOfNulls(i)
            }

            override fun createFromParcel(parcel: Parcel): VideoAttachment? {
                return VideoAttachment(parcel)
            }
        }
    }

    class Builder : MediaAttachment.Builder<VideoAttachment, Builder>() {
        var uri: Uri? = null
            private set

        fun setUri(uri: Uri?): Builder {
            this.uri = uri
            return this
        }

        override fun build(): VideoAttachment? {
            return VideoAttachment(this)
        }

        fun merge(mediaAttachment: VideoAttachment?): Builder {
            // A null attachment leaves the builder unchanged, so a parcel holding null gives a
            // builder whose uri is still null.
            return if (mediaAttachment == null) this else setUri(mediaAttachment.uri)
        }

        fun readFromParcel(parcel: Parcel): Builder {
            // The value is read as a whole parcelled VideoAttachment and only its uri is copied
            // into this builder.
            return merge(parcel.readParcelable<Parcelable>(VideoAttachment::class.java.getClassLoader()) as VideoAttachment?)
        }

    }
}

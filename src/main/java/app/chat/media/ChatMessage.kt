/*
 * A parcelable chat message on the Facebook ShareContent model, carrying a title, a caption, an
 * optional photo and a video attachment. writeToParcel writes the base content, then the title,
 * caption, photo and video, and the Parcel constructor reads them back in exactly that order.
 * CREATOR rebuilds instances through that constructor.
 */
package app.chat.media

import android.os.Parcel
import android.os.Parcelable
import com.facebook.share.model.ShareContent as MessageBase
import com.facebook.share.model.SharePhoto as SharedContent

class ChatMessage : MessageBase<ChatMessage?, Any?> {
    val title: String?
    val caption: String?
    val attachment:SharedContent?
    val video: VideoAttachment?

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeString(title)
        out.writeString(caption)
        // The write order here must mirror the reads in the Parcel constructor, or every later
        // field is read from the wrong position.
        out.writeParcelable(attachment, 0)
        out.writeParcelable(video, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : super(parcel) {
        title = parcel.readString()
        caption = parcel.readString()
        val contentBuilder: SharedContent.Builder = SharedContent.Builder().readFrom(parcel)
        // The photo is kept only when the builder read a bitmap or an image URL; otherwise
        // attachment stays null.
        attachment = if (contentBuilder.bitmap != null || contentBuilder.imageUrl != null) contentBuilder.build() else null
        // The video always goes through VideoAttachment.Builder, so even an absent video still
        // yields a built attachment with a null uri.
        video = VideoAttachment.Builder().readFromParcel(parcel).build()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChatMessage?> = object : Parcelable.Creator<ChatMessage?> {
            override fun newArray(i: Int): Array<ChatMessage?>? {
                return arrayOfNulls<ChatMessage?>(i)
            }

            override fun createFromParcel(parcel: Parcel): ChatMessage? {
                return ChatMessage(parcel)
            }
        }
    }
}

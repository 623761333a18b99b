// Stand-in for the Facebook SDK's com.facebook.share.model.ShareMedia (the SDK is not served): the
// base of a shared photo or video; sharing is not rebuilt, so it carries no parameters of its own.
package com.facebook.share.model

import android.os.Parcel
import android.os.Parcelable

abstract class ShareMedia : Parcelable {
    enum class Type { PHOTO, VIDEO }

    abstract val mediaType: Type

    protected constructor(builder: Builder<*, *>)

    protected constructor(parcel: Parcel)

    override fun writeToParcel(out: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0

    abstract class Builder<M : ShareMedia, B : Builder<M, B>> {
        abstract fun build(): M?
    }
}

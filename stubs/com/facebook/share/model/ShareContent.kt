// Stand-in for the Facebook SDK's com.facebook.share.model.ShareContent (the SDK is not served): the
// base of shared content; sharing is not rebuilt, so it carries no link, ids or tags of its own.
package com.facebook.share.model

import android.os.Parcel
import android.os.Parcelable

abstract class ShareContent<P : ShareContent<P, E>?, E> : Parcelable {
    protected constructor(parcel: Parcel)

    override fun writeToParcel(out: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0
}

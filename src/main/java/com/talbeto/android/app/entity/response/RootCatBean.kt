/*
 * Category model made parcelable by hand: writeToParcel writes refId then catName, and CREATOR
 * reads them back in the same order, so the two must change together.
 */
package com.talbeto.android.app.entity.response

import android.os.Parcel
import android.os.Parcelable

/**
 * A category; parcelable because CategoryDetailActivity receives the whole list as an extra.
 */
data class RootCatBean(val refId: String, val catName: String) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(refId)
        dest.writeString(catName)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<RootCatBean> {
        /**
         * The non-null assertions throw if either string read from the parcel is null.
         */
        override fun createFromParcel(source: Parcel) = RootCatBean(source.readString()!!, source.readString()!!)
        override fun newArray(size: Int) = arrayOfNulls<RootCatBean>(size)
    }
}

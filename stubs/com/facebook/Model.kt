// Plain stand-ins for the Facebook SDK's share contents: a link, or photos, each of which knows
// whether it has something to share and puts itself into the intent that hands it to the app.
package com.facebook.share.model

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri

abstract class ShareContent {
    abstract fun isComplete(): Boolean
    abstract fun writeTo(intent: Intent)
}

class ShareLinkContent private constructor(private val contentUrl: Uri?) : ShareContent() {
    override fun isComplete() = contentUrl != null

    override fun writeTo(intent: Intent) {
        intent.putExtra(Intent.EXTRA_TEXT, contentUrl.toString())
    }

    class Builder {
        private var contentUrl: Uri? = null

        fun setContentUrl(contentUrl: Uri?) = apply { this.contentUrl = contentUrl }

        fun build() = ShareLinkContent(contentUrl)
    }
}

class SharePhoto private constructor(val bitmap: Bitmap?) {
    class Builder {
        private var bitmap: Bitmap? = null

        fun setBitmap(bitmap: Bitmap?) = apply { this.bitmap = bitmap }

        fun build() = SharePhoto(bitmap)
    }
}

class SharePhotoContent private constructor(private val photos: List<SharePhoto>) : ShareContent() {
    /** At least one photo, each with a bitmap. */
    override fun isComplete() = photos.isNotEmpty() && photos.all { it.bitmap != null }

    override fun writeTo(intent: Intent) {
        intent.putParcelableArrayListExtra("photos", photos.mapTo(ArrayList()) { it.bitmap })
    }

    class Builder {
        private val photos = ArrayList<SharePhoto>()

        fun addPhoto(photo: SharePhoto) = apply { photos.add(photo) }

        fun build() = SharePhotoContent(photos)
    }
}

// Plain stand-ins for the Facebook SDK's share dialogs: each hands the content to its app
// (Facebook or Messenger) by an ACTION_SEND intent started for result, with the application id
// and client token from FacebookSdk.
package com.facebook.share.widget

import android.app.Activity
import android.content.Intent
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookSdk
import com.facebook.share.Sharer
import com.facebook.share.model.ShareContent

abstract class ShareAppDialog internal constructor(private val activity: Activity, private val packageName: String) {
    private var requestCode = 0

    fun canShow(content: ShareContent) = content.isComplete()

    fun registerCallback(manager: CallbackManager, callback: FacebookCallback<Sharer.Result>, requestCode: Int) {
        manager.registerCallback(requestCode, callback)
        this.requestCode = requestCode
    }

    fun show(content: ShareContent) {
        val intent = Intent(Intent.ACTION_SEND).setPackage(packageName)
            .putExtra("applicationId", FacebookSdk.getApplicationId())
            .putExtra("clientToken", FacebookSdk.getClientToken())
        content.writeTo(intent)
        activity.startActivityForResult(intent, requestCode)
    }
}

class ShareDialog(activity: Activity) : ShareAppDialog(activity, "com.facebook.katana") {
    enum class Mode { AUTOMATIC }

    fun show(content: ShareContent, mode: Mode) = show(content)
}

class MessageDialog(activity: Activity) : ShareAppDialog(activity, "com.facebook.orca")

// Plain stand-ins for the Facebook SDK's core classes. FacebookSdk keeps the application id and
// client token that the share dialogs hand on; CallbackManager hands each activity result to the
// share callback registered for its request code.
package com.facebook

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.facebook.share.Sharer

object FacebookSdk {
    private var applicationId: String? = null
    private var clientToken: String? = null

    fun setApplicationId(applicationId: String?) {
        this.applicationId = applicationId
    }

    fun getApplicationId() = applicationId

    fun setClientToken(clientToken: String?) {
        this.clientToken = clientToken
    }

    fun getClientToken() = clientToken

    /** Nothing to start: the stand-in has no servers to reach. */
    fun sdkInitialize(applicationContext: Context) {
    }
}

class FacebookException(message: String?) : RuntimeException(message)

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}

class CallbackManager {
    private val callbacks = HashMap<Int, FacebookCallback<Sharer.Result>>()

    object Factory {
        fun create() = CallbackManager()
    }

    fun registerCallback(requestCode: Int, callback: FacebookCallback<Sharer.Result>) {
        callbacks[requestCode] = callback
    }

    /** An "error" text in the data is an error, else RESULT_OK a success, else a cancel. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val callback = callbacks[requestCode] ?: return false
        val error = data?.getStringExtra("error")
        when {
            error != null -> callback.onError(FacebookException(error))
            resultCode == Activity.RESULT_OK -> callback.onSuccess(Sharer.Result(data?.getStringExtra("postId")))
            else -> callback.onCancel()
        }
        return true
    }
}

/*
 * Shares links and base64-encoded images through the Facebook app's share dialog or Messenger's
 * message dialog, and configures the Facebook SDK from the app id and client token in the host
 * app's manifest meta-data. Each share method first checks that the target app is installed; if it
 * is not, it shows a toast and returns. Otherwise it builds the share content, and only when the
 * dialog says it can show that content does it register the shared callback under
 * SHARE_REQUEST_CODE and open the dialog. The result comes back through the CallbackManager given
 * at construction, whose activity results the owner must forward, and ends in facebookCallback.
 */
package com.jalronex.tinsecret.flufacebook

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.util.Log
import android.widget.Toast

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.MessageDialog
import com.facebook.share.widget.ShareDialog

/**
 * Holds one activity and one callback manager for its whole lifetime; both are set once in the
 * constructor and never replaced.
 */
class FacebookUtil {

    private var mActivity: Activity
    private var mCallbackManager: CallbackManager
    /**
     * All three dialogs share this callback. onSuccess does nothing, while cancel and error show a
     * toast. Each toast is wrapped in try/catch so a failure is only logged and never escapes into
     * the SDK.
     */
    private val facebookCallback: FacebookCallback<Sharer.Result> = object : FacebookCallback<Sharer.Result> {
        override fun onSuccess(result: Sharer.Result) {
        }

        override fun onCancel() {
            try {
                Toast.makeText(mActivity, mActivity.getString(R.string.fb_share_cancel), Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Log.i(TAG, "onCancel: fail " + e.message)
            }
        }

        override fun onError(error: FacebookException) {
            try {
                // The exception's toString is appended in square brackets after the localized
                // error text.
                Toast.makeText(mActivity, mActivity.getString(R.string.fb_share_error) + "[" + error + "]",
                    Toast.LENGTH_SHORT
                ).show()
                Log.i(TAG, "FacebookException: $error")
            } catch (e: Exception) {
                Log.i(TAG, "onError: fail " + e.message)
            }
        }
    }

    constructor(mActivity: Activity, mCallbackManager: CallbackManager) {
        this.mActivity = mActivity
        this.mCallbackManager = mCallbackManager
    }

    /**
     * getPackageInfo throws when the package is absent, so any exception counts as not installed
     * and the method returns false.
     */
    private fun isAppInstalled(context: Context, packageName: String): Boolean {
        try {
            val info = context.packageManager.getPackageInfo(packageName, 0)
            if (info != null) {
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    fun init() {
        try {
            val ai = mActivity.packageManager.getApplicationInfo(
                mActivity.packageName, PackageManager.GET_META_DATA
            )
            // Both values come from the app's manifest meta-data. If the app declares no
            // meta-data, metaData is null, and the call throws and is logged by the catch below.
            val applicationId = ai.metaData.getString("com.facebook.sdk.ApplicationId")
            val clientToken = ai.metaData.getString("com.facebook.sdk.ClientToken")
            if (applicationId != null) {
                // Every "fb" substring is removed, so a manifest value such as fb12345 becomes
                // 12345.
                FacebookSdk.setApplicationId(applicationId.replace("fb", ""))
                FacebookSdk.setClientToken(clientToken)
                FacebookSdk.sdkInitialize(mActivity.applicationContext)
                Log.i(TAG, "sdkInitialize success")
            } else {
                Log.i(TAG, "can't load meta-data facebookAppId")
            }
        } catch (e: Exception) {
            Log.i(TAG, "sdkInitialize : $e")
        }
    }

    // 페이스북 친구와 공유하기
    fun shareFacebook(linkUrl: String?) {
        // Only the Facebook app is checked here. Without it installed, nothing is shared and no
        // callback fires.
        if (!isAppInstalled(this.mActivity.applicationContext, facebook_packageName)) {
            Toast.makeText(this.mActivity, mActivity.getString(R.string.fb_uninstall), Toast.LENGTH_SHORT).show()
            return
        }
        val content = ShareLinkContent.Builder()
            .setContentUrl(Uri.parse(linkUrl))
            .build()
        val shareDialog = ShareDialog(this.mActivity)
        // If the dialog cannot show this content, the method silently does nothing.
        if (shareDialog.canShow(content)) {
            // Registering under SHARE_REQUEST_CODE is what lets the plugin's onActivityResult
            // recognise this dialog's result and hand it to mCallbackManager.
            shareDialog.registerCallback(mCallbackManager, facebookCallback, SHARE_REQUEST_CODE)
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC)
        }
    }

    fun shareFacebookImage(base64: String?) {
        if (!isAppInstalled(this.mActivity.applicationContext, facebook_packageName)) {
            Toast.makeText(this.mActivity, mActivity.getString(R.string.fb_uninstall), Toast.LENGTH_SHORT).show()
            return
        }
        // Base64.DEFAULT tolerates line breaks in the input. Malformed base64 makes decode throw,
        // and decodeByteArray returns null for bytes that are not a supported image.
        val imageByteArray: ByteArray = Base64.decode(base64, Base64.DEFAULT)
        val image = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.size)
        val photo = SharePhoto.Builder()
            .setBitmap(image)
            .build()
        val content: SharePhotoContent = SharePhotoContent.Builder()
            .addPhoto(photo)
            .build()
        val shareDialog = ShareDialog(this.mActivity)
        if (shareDialog.canShow(content)) {
            shareDialog.registerCallback(mCallbackManager, facebookCallback, SHARE_REQUEST_CODE)
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC)
        }
    }

    /**
     * Follows the same flow as shareFacebook but checks for the Messenger package and uses
     * MessageDialog, whose show takes no mode.
     */
    fun shareMessenger(linkUrl: String?) {
        if (!isAppInstalled(this.mActivity.applicationContext, messenger_packageName)) {
            Toast.makeText(this.mActivity, mActivity.getString(R.string.messenger_uninstall), Toast.LENGTH_SHORT)
                .show()
            return
        }
        val content = ShareLinkContent.Builder()
            .setContentUrl(Uri.parse(linkUrl))
            .build()
        val shareDialog = MessageDialog(this.mActivity)
        if (shareDialog.canShow(content)) {
            shareDialog.registerCallback(mCallbackManager, facebookCallback, SHARE_REQUEST_CODE)
            shareDialog.show(content)
        }
    }

    companion object {
        const val TAG = "FacebookUtils"
        const val facebook_packageName = "com.facebook.katana"
        const val messenger_packageName = "com.facebook.orca"
        /**
         * Request code that ties every dialog's result to FlufacebookPlugin.onActivityResult.
         */
        const val SHARE_REQUEST_CODE = 281
    }
}

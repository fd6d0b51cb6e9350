/*
 * Bridges a Flutter method channel to FacebookUtil: each supported call reads its argument and
 * starts the matching share or SDK setup on the current activity. Attaching to the engine creates
 * the channel. Attaching to an activity builds a fresh CallbackManager and FacebookUtil and
 * registers this plugin as an activity-result listener, so share results carrying
 * SHARE_REQUEST_CODE reach that manager. Before an activity is attached, or after it detaches,
 * facebookUtil is null, so calls are skipped but still answered with success.
 */
package com.jalronex.tinsecret.flufacebook

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.facebook.CallbackManager

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

/** FlufacebookPlugin */
class FlufacebookPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware,
    PluginRegistry.ActivityResultListener {

    private var mActivity: Activity? = null
    private var mCallbackManager: CallbackManager? = null
    private var facebookUtil: FacebookUtil? = null

    private var context: Context? = null
    private var flutterChannel: MethodChannel? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The Dart side has to open a MethodChannel with exactly this name for calls to arrive
        // here.
        val channel = MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.jalronex.tinsecret/flufacebook")
        channel.setMethodCallHandler(this)

        flutterChannel = channel
        context = flutterPluginBinding.getApplicationContext()
    }

    companion object {
        /**
         * Static copy of the channel, reassigned on every incoming method call.
         */
        var callingChannel: MethodChannel? = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        mActivity = binding.activity

        // 페이스북
        mCallbackManager = CallbackManager.Factory.create()
        // Each attach creates a new manager, so results are delivered only to dialogs registered
        // through this FacebookUtil.
        facebookUtil = FacebookUtil(binding.activity, mCallbackManager!!)
        // 페이스북 요청 결과
        binding.addActivityResultListener(this)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // The recreated activity gets its own CallbackManager and FacebookUtil, and this listener
        // is added to the new binding.
        onAttachedToActivity(binding)
    }

    /**
     * Once these are cleared, share and init calls become no-ops until an activity attaches again.
     */
    override fun onDetachedFromActivity() {
        mActivity = null
        mCallbackManager = null
        facebookUtil = null
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        flutterChannel?.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        callingChannel = flutterChannel

        when (call.method) {
            "shareToMessenger" -> {
                val url: String? = call.argument<String?>("url")
                facebookUtil?.shareMessenger(url)
            }
            "shareToFacebookImage" -> {
                val base64Image: String? = call.argument<String?>("base64Image")
                facebookUtil?.shareFacebookImage(base64Image)
            }
            "init" -> facebookUtil?.init()
            "shareToFacebook" -> {
                val url: String? = call.argument<String?>("url")
                facebookUtil?.shareFacebook(url)
            }
            else -> {
                // Unknown methods get notImplemented; the known ones reply success once handed on.
                result.notImplemented()
                return
            }
        }
        // Success is sent as soon as the work is handed on, before any dialog finishes, so the
        // share outcome never reaches Dart through this result.
        result.success(null)
    }

    /**
     * Nothing is cleared here; onReattachedToActivityForConfigChanges replaces the references
     * afterwards.
     */
    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Only the share request code is consumed; returning false lets other listeners handle
        // other codes.
        if (FacebookUtil.SHARE_REQUEST_CODE == requestCode) {
            mCallbackManager!!.onActivityResult(requestCode, resultCode, data)
            return true
        }
        return false
    }

}

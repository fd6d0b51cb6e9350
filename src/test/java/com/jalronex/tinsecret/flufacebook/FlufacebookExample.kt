/*
 * Drives the plugin from the command line, the way a Flutter engine would, and prints what
 * happens. FlutterHost builds a Robolectric activity, attaches the plugin to the engine and then
 * to the activity, and can install fake packages and write the manifest meta-data the plugin
 * reads. The test run reads -D properties and sends each named method on the channel. For each
 * call it prints the reply and any activity started for result. It can then feed a result back
 * through the binding and print the last toast and a recorder.
 */
package com.jalronex.tinsecret.flufacebook

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import recorder.RecorderFactory

/**
 * Must match the channel the plugin registers under, because call() looks its handler up by this
 * key.
 */
const val CHANNEL = "com.jalronex.tinsecret/flufacebook"

/** The Flutter host's part: the device's state, and the plugin attached as the engine does. */
class FlutterHost(val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()) {
    val messenger = BinaryMessenger()
    val plugin = FlufacebookPlugin()
    val engineBinding = FlutterPlugin.FlutterPluginBinding(activity.applicationContext, messenger)
    /**
     * Wraps the same activity, so results fed through this binding reach any listener the plugin
     * adds on attach.
     */
    val binding = ActivityPluginBinding(activity)

    init {
        // The engine attach comes first; it is what puts a handler under CHANNEL, which call()
        // depends on.
        plugin.onAttachedToEngine(engineBinding)
        plugin.onAttachedToActivity(binding)
    }

    fun install(vararg packages: String) = packages.forEach {
        // Each name becomes a bare PackageInfo, enough for the package manager to report that app
        // as installed.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = it })
    }

    /** The meta-data that the host app's manifest would hold. */
    fun setMetaData(applicationId: String, clientToken: String?) {
        // This replaces the app's whole meta-data bundle and assumes applicationInfo is present.
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName)
            .applicationInfo!!.metaData = Bundle().apply {
            putString("com.facebook.sdk.ApplicationId", applicationId)
            // A null token is stored as a null value under the key.
            putString("com.facebook.sdk.ClientToken", clientToken)
        }
    }

    /** Sends a call on the plugin's channel; returns the kind of reply, null if none came. */
    fun call(method: String, arguments: Map<String, String?> = emptyMap()): String? {
        var reply: String? = null
        // Throws if no handler is registered, for example after onDetachedFromEngine.
        messenger.handlers[CHANNEL]!!.onMethodCall(MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) {
                reply = "success"
            }

            override fun notImplemented() {
                reply = "notImplemented"
            }
        })
        // The reply is only seen if the handler answers before returning; a later answer leaves
        // this null.
        return reply
    }

    /**
     * Robolectric removes the intent it returns, so each call yields the next started activity, or
     * null once none are left.
     */
    fun started() = shadowOf(activity).nextStartedActivityForResult
}

/** Runs the calls given with -D through the plugin and prints what came of them. */
@RunWith(RobolectricTestRunner::class)
class FlufacebookExample {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        val host = FlutterHost()
        // Empty entries are dropped, so an unset or empty property installs nothing.
        host.install(*System.getProperty("installed", "").split(",").filter { it.isNotEmpty() }.toTypedArray())
        System.getProperty("appId")?.let { host.setMetaData(it, System.getProperty("clientToken")) }
        val arguments = mapOf("url" to System.getProperty("url"), "base64Image" to System.getProperty("base64Image"))
        for (method in System.getProperty("methods", "").split(",")) {
            println("call $method")
            println("reply: " + host.call(method, arguments))
            // Takes at most one started intent per call; the extras are assumed to exist.
            host.started()?.let { started ->
                val extras = started.intent.extras!!
                // Keys are sorted so the printed extras come out in a fixed order.
                println("started for result ${started.requestCode}: ${started.intent.action} ${started.intent.`package`} "
                    + extras.keySet().sorted().map { "$it=${extras.get(it)}" })
            }
        }
        System.getProperty("resultCode")?.let {
            // The request code defaults to the share code.
            val requestCode = System.getProperty("requestCode")?.toInt() ?: FacebookUtil.SHARE_REQUEST_CODE
            // An unset error property adds a null extra, which counts as no error.
            val data = Intent().putExtra("error", System.getProperty("error"))
            // Prints whether any listener on the binding claimed the result; a non-numeric
            // resultCode throws here.
            println("result $requestCode claimed: " + host.binding.onActivityResult(requestCode, it.toInt(), data))
        }
        println("last toast: " + ShadowToast.getTextOfLatestToast())
        println("recorder: " + RecorderFactory.createRecorder(host.activity))
    }
}

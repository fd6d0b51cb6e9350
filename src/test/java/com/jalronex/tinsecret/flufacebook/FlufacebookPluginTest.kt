/*
 * Checks the plugin through FlutterHost, with JUnit building a fresh host for each test. The
 * checks cover channel registration, how init passes manifest meta-data to FacebookSdk, which
 * share intents are started, and the toasts shown when an app is missing. They also cover the
 * reply for unknown methods, and how activity results are claimed and turned into toasts,
 * including after a configuration change. host.started() removes each intent it returns, so every
 * test reads them in the order they were started.
 */
package com.jalronex.tinsecret.flufacebook

import android.app.Activity
import android.graphics.Bitmap
import android.util.Base64
import com.facebook.FacebookSdk
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import java.io.ByteArrayOutputStream
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import recorder.RecorderFactory

@RunWith(RobolectricTestRunner::class)
class FlufacebookPluginTest {
    private val host = FlutterHost()
    private val url = mapOf("url" to "https://example.com/a")

    /**
     * Compares the most recent toast with the text of the given string resource.
     */
    private fun toast(id: Int) = assertEquals(host.activity.getString(id), ShadowToast.getTextOfLatestToast())

    @Test
    fun handlerIsOnTheChannelUntilDetached() {
        assertNotNull(host.messenger.handlers[CHANNEL])
        host.plugin.onDetachedFromEngine(host.engineBinding)
        assertNull(host.messenger.handlers[CHANNEL])
    }

    @Test
    fun initGivesMetaDataToSdk() {
        host.setMetaData("fb12fb34", "token")
        host.call("init")
        // The SDK is expected to hold "1234" for a manifest id of "fb12fb34", so init is expected
        // to change the id rather than copy it.
        assertEquals("1234", FacebookSdk.getApplicationId())
        assertEquals("token", FacebookSdk.getClientToken())
    }

    @Test
    fun initWithoutMetaDataDoesNotThrow() {
        // This test has no assertion; it passes as long as init throws nothing.
        host.call("init")
    }

    @Test
    fun sharesLinkToFacebookAndMessenger() {
        // Both apps are installed so neither share takes the missing-app toast path.
        host.install("com.facebook.katana", "com.facebook.orca")
        for ((method, app) in listOf("shareToFacebook" to "com.facebook.katana", "shareToMessenger" to "com.facebook.orca")) {
            host.call(method, url)
            val started = host.started()
            assertEquals(FacebookUtil.SHARE_REQUEST_CODE, started.requestCode)
            assertEquals(app, started.intent.`package`)
            assertEquals("https://example.com/a", started.intent.getStringExtra("android.intent.extra.TEXT"))
        }
    }

    @Test
    fun sharesImageOnlyWhenTheBytesAreOne() {
        host.install("com.facebook.katana")
        val png = ByteArrayOutputStream()
        // A 3-by-2 PNG; the width of 3 is checked after the plugin decodes it.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png)
        host.call("shareToFacebookImage", mapOf("base64Image" to Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)))
        val started = host.started()
        assertEquals(FacebookUtil.SHARE_REQUEST_CODE, started.requestCode)
        assertEquals(3, started.intent.getParcelableArrayListExtra("photos", Bitmap::class.java)!![0].width)
        // For this base64 text, which is not this PNG, no activity is expected to start.
        host.call("shareToFacebookImage", mapOf("base64Image" to "bm8gaW1hZ2U="))
        assertNull(host.started())
    }

    @Test
    fun missingAppShowsToastAndStartsNothing() {
        host.call("shareToFacebook", url)
        toast(R.string.fb_uninstall)
        host.call("shareToMessenger", url)
        toast(R.string.messenger_uninstall)
        // Neither missing-app call started anything.
        assertNull(host.started())
    }

    @Test
    fun eachCallGetsItsReply() {
        // A method the plugin does not handle gets notImplemented.
        assertEquals("notImplemented", host.call("shareToTwitter"))
        assertEquals("success", host.call("init"))
    }

    @Test
    fun configChangeJoinsTheNewActivity() {
        val binding = ActivityPluginBinding(FlutterHost().activity)
        host.plugin.onReattachedToActivityForConfigChanges(binding)
        // A true result on the new binding shows the plugin added its result listener there on
        // reattach.
        assertTrue(binding.onActivityResult(FacebookUtil.SHARE_REQUEST_CODE, Activity.RESULT_CANCELED, null))
    }

    @Test
    fun shareResultsReachTheCallback() {
        host.install("com.facebook.katana")
        host.call("shareToFacebook", url)
        val code = FacebookUtil.SHARE_REQUEST_CODE
        // Another request code is not claimed and shows no toast.
        assertFalse(host.binding.onActivityResult(code + 1, Activity.RESULT_CANCELED, null))
        assertEquals(0, ShadowToast.shownToastCount())
        assertTrue(host.binding.onActivityResult(code, Activity.RESULT_OK, null))
        assertEquals(0, ShadowToast.shownToastCount())
        host.binding.onActivityResult(code, Activity.RESULT_CANCELED, null)
        toast(R.string.fb_share_cancel)
        // An error extra wins over RESULT_OK; the toast ends with the exception's text in
        // brackets.
        host.binding.onActivityResult(code, Activity.RESULT_OK, android.content.Intent().putExtra("error", "boom"))
        assertEquals(host.activity.getString(R.string.fb_share_error) + "[com.facebook.FacebookException: boom]",
            ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun recorderIsNewOnEachCall() {
        // Two calls with the same activity must return distinct objects.
        assertNotSame(RecorderFactory.createRecorder(host.activity), RecorderFactory.createRecorder(host.activity))
    }
}

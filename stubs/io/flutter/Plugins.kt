// Plain stand-in for the Flutter engine's FlutterPlugin and its binding to the engine.
package io.flutter.embedding.engine.plugins

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger

interface FlutterPlugin {
    fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding)
    fun onDetachedFromEngine(binding: FlutterPluginBinding)

    class FlutterPluginBinding(private val context: Context, private val messenger: BinaryMessenger) {
        fun getApplicationContext() = context
        fun getBinaryMessenger() = messenger
    }
}

/*
 * Helper objects backed by App.context, so they work only after App.onCreate has run; ActivityUtil
 * alone keeps state, the one shared list of live activities.
 */
package com.cytaria.calculator.professional.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.Toast
import com.cytaria.calculator.professional.App

object ActivityUtil {
    /**
     * Holds strong references; entries leave only through removeActivity, which ZyBaseVMActivity
     * calls in onDestroy.
     */
    private val activities = mutableListOf<Activity>()

    fun getInstance() = this

    fun addActivity(activity: Activity) = activities.add(activity)

    fun removeActivity(activity: Activity) = activities.remove(activity)

    fun popAllActivity() = activities.forEach { it.finish() }
}

object MmkvUtil {
    /**
     * A SharedPreferences file named "mmkv", looked up on every call; apply makes writes visible
     * to later reads at once and saves them to disk in the background.
     */
    private val prefs get() = App.context.getSharedPreferences("mmkv", Context.MODE_PRIVATE)

    fun getBoolean(key: String) = prefs.getBoolean(key, false)

    fun setBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun setInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun setLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
}

object StatusBarUtil {
    fun setPaddingSmart(activity: Activity, view: View) {
        val res = activity.resources
        // Adds the platform status_bar_height dimension to the current top padding, so calling it
        // twice pads twice.
        val height = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"))
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    fun darkMode(activity: Activity, dark: Boolean) {
        val decorView = activity.window.decorView
        val light = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Clears the light-status-bar flag, then sets it again only when dark is true, leaving all
        // other flags as they were.
        decorView.systemUiVisibility = decorView.systemUiVisibility and light.inv() or if (dark) light else 0
    }
}

object RxUtils {
    interface OnEvent {
        fun onEventClick()
    }

    /**
     * Drops taps within 1000 ms of the last accepted one; last starts at -1000 so the first tap
     * always passes, e.g. taps at 0, 400 and 1100 ms run the callback at 0 and 1100.
     */
    fun doubleClick(view: View, onEvent: OnEvent) {
        var last = -1000L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now - last >= 1000) {
                last = now
                onEvent.onEventClick()
            }
        }
    }
}

object AppUtils {
    fun getAppVersionName(): String =
        App.context.packageManager.getPackageInfo(App.context.packageName, 0).versionName
}

object ChannelUtil {
    fun getChannel(context: Context): String = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData.getString("CHANNEL")
}

object AppSizeUtils {
    /**
     * Compares dotted versions part by part as integers, padding the shorter with zeros, and is
     * true only when remote is newer: "1.0.9" vs "1.0.10" gives differences 0, 0, 1, so true;
     * equal versions give no nonzero difference, so 0 and false. A non-numeric part throws
     * NumberFormatException.
     */
    fun isUpdata(local: String, remote: String): Boolean {
        val l = local.split(".").map { it.toInt() }
        val r = remote.split(".").map { it.toInt() }
        return (0 until maxOf(l.size, r.size)).map { r.getOrElse(it) { 0 } - l.getOrElse(it) { 0 } }.firstOrNull { it != 0 } ?: 0 > 0
    }
}

object ToastUtils {
    fun showShort(text: String) = Toast.makeText(App.context, text, Toast.LENGTH_SHORT).show()
}

object LogUtils {
    fun e(msg: String) = Log.e("calculator", msg)
}

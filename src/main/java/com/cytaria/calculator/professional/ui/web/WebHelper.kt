/*
 * Shows a bundled HTML page in a WebView inside an alert dialog with the given title.
 */
package com.cytaria.calculator.professional.ui.web

import android.app.Activity
import android.app.AlertDialog
import android.webkit.WebView

object WebHelper {
    fun showWeb(activity: Activity, key: String, title: String, type: Int) {
        // Key "help" loads assets/help.html.
        val webView = WebView(activity).apply { loadUrl("file:///android_asset/$key.html") }
        AlertDialog.Builder(activity).setTitle(title).setView(webView).show()
    }
}

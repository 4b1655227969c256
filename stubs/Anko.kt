// Stand-in for anko, which no registry serves: its startActivity<T>().
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Takes no extras, unlike Anko's startActivity, whose vararg key-value pairs are put into the
 * Intent.
 */
inline fun <reified T : Activity> Context.startActivity() = startActivity(Intent(this, T::class.java))

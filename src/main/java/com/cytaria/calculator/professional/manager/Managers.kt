/*
 * Wipe local state through App.context: one deletes every entry under the cache directory, the
 * other clears the "state" preferences file asynchronously via apply.
 */
package com.cytaria.calculator.professional.manager

import android.content.Context
import com.cytaria.calculator.professional.App

object CacheManager {
    fun clear() {
        App.context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }
}

object StateManager {
    fun reset() {
        App.context.getSharedPreferences("state", Context.MODE_PRIVATE).edit().clear().apply()
    }
}

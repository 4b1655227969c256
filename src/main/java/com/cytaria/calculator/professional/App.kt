/*
 * Stores the application context in App.context, which the utility objects read, then starts Koin
 * with one module that builds MainViewModel around the config_server string resource.
 */
package com.cytaria.calculator.professional

import android.app.Application
import android.content.Context
import com.cytaria.calculator.professional.vm.MainViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module

class App : Application() {
    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        startKoin { modules(module { viewModel { MainViewModel(getString(R.string.config_server)) } }) }
    }
}

/*
 * Posts an update request as JSON to the configured server on a background thread and publishes
 * the parsed reply through the LiveData that updateLiveData returns.
 */
package com.cytaria.calculator.professional.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytaria.calculator.professional.bean.UpdateBean
import com.cytaria.calculator.professional.bean.UpdateRequest
import com.google.gson.Gson
import java.net.URL
import kotlin.concurrent.thread

class MainViewModel(private val configServer: String) : ViewModel() {
    private val updateData = MutableLiveData<UpdateBean>()

    fun updateLiveData() = updateData

    fun requestUpdate(request: UpdateRequest) {
        thread {
            // Any network or parse failure is swallowed, so observers receive no value.
            runCatching {
                // doOutput makes the connection send the JSON body as a POST.
                val connection = URL(configServer).openConnection().apply { doOutput = true }
                connection.getOutputStream().use { it.write(Gson().toJson(request).toByteArray()) }
                updateData.postValue(Gson().fromJson(connection.getInputStream().reader(), UpdateBean::class.java))
            }
        }
    }
}
